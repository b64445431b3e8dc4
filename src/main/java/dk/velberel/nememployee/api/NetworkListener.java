package dk.velberel.nememployee.api;

/**
 * Result of one VolleyFeedHandles call, delivered on the main thread. onError gets the server's
 * message (or Volley's when there is no answer) and the HTTP status, 0 when there is none.
 */
public interface NetworkListener<T> {

    void acceptResponse(T data);

    void onError(String message, int statusCode);
}

package dk.velberel.nememployee.utils;

/**
 * Carries the HTTP status code of a download that did not return 200 OK.
 */
public class DownloadTaskException extends Exception{
    private final int statusCode;

    public DownloadTaskException(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Runs a high-priority Volley request that returns the raw response to its listener as its status
 * code, its headers and its body as text, without parsing it. The standard headers are filled once
 * in the constructor, so the request carries the token and institution id current when it was
 * built.
 */
package dk.velberel.nememployee.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class SessionTokenRequest extends Request<SessionTokenRequest.SessionTokenObject> {

    private Map<String, String> headers;
    private final Response.Listener<SessionTokenObject> listener;

    public class SessionTokenObject {
        public int statusCode;
        public String page;
        public Map<String, String> headers;
    }

    public SessionTokenRequest(String url, Response.ErrorListener errorListener, Response.Listener<SessionTokenObject> completeListener) {
        super(url, errorListener);
        addStandartHeaders();
        listener = completeListener;
    }

    private void addStandartHeaders() {
        // The map is created here and then filled by RequestUtils, so getHeaders returns this map
        // after construction.
        if (headers == null) headers = new HashMap<>();
        RequestUtils.addStandartHeaders(headers);
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            SessionTokenObject sessionTokenObject = new SessionTokenObject();
            sessionTokenObject.statusCode = response.statusCode;
            sessionTokenObject.headers = response.headers;
            // The body bytes are decoded with the platform's default charset.
            sessionTokenObject.page = new String(response.data);
            // Cache headers from the response decide how long Volley may cache this result.
            return Response.success(sessionTokenObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(SessionTokenObject sessionTokenObject) {
        listener.onResponse(sessionTokenObject);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    public Priority getPriority() {
        // HIGH makes Volley dispatch this request ahead of queued requests with normal or low
        // priority.
        return Priority.HIGH;
    }
}

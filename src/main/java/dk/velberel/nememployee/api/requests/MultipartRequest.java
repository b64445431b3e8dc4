/*
 * Builds a multipart/form-data POST body from a list of parts and hands the server's answer to the
 * listener as UTF-8 text. Volley asks for the headers, content type and body when it sends the
 * request, then calls parseNetworkResponse and deliverResponse on the answer. The content type and
 * the body both use the one boundary field, so both must come from the same instance.
 */
package dk.velberel.nememployee.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs parts as multipart/form-data with the standard headers; the answer is its text.
 */
public class MultipartRequest extends Request<String> {

    /** One part: a value (fileName null) or a file. */
    public static class Part {
        final String name;
        final String fileName;
        final String mimeType;
        final byte[] data;

        public Part(String name, String fileName, String mimeType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    /**
     * A new random boundary per request, so it is unlikely to turn up inside a file's bytes; the
     * content type header and every delimiter in the body use it.
     */
    private final String boundary = "form-" + UUID.randomUUID();
    private final List<Part> parts;
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, List<Part> parts, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.parts = parts;
        this.listener = listener;
        // Answers to these posts are not kept in Volley's cache.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        RequestUtils.addStandartHeaders(headers);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Part part : parts) {
            // Each part opens with "--boundary" and a CRLF; the filename attribute is added only
            // for file parts, so a part with a null fileName is read by the server as a plain
            // value.
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append('"');
            }
            // A Content-Type line is written for every part, text parts included, and the empty
            // line (CRLF CRLF) ends the part's head.
            head.append("\r\nContent-Type: ").append(part.mimeType).append("\r\n\r\n");
            body.writeBytes(head.toString().getBytes(StandardCharsets.UTF_8));
            body.writeBytes(part.data);
            // The CRLF after the data belongs to the delimiter before the next part.
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter ends with "--". With boundary form-X and two parts the body reads
        // "--form-X…data1\r\n--form-X…data2\r\n--form-X--\r\n"; with no parts it is only this
        // line.
        body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The answer is decoded as UTF-8 whatever charset the server names, and this step never
        // produces a parse error.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}

package dk.velberel.nememployee.api.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dk.velberel.nememployee.calendar.models.CalendarDay;
import dk.velberel.nememployee.calendar.util.CalendarDayTypeAdapter;
import dk.velberel.nememployee.feed.IFeedItemTypeAdapter;
import dk.velberel.nememployee.feed.StickyFeedItemTypeAdapter;
import dk.velberel.nememployee.feed.model.IFeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an optional body as JSON with the standard headers and reads the answer into the given
 * type with the app-wide Gson. A String type gets the answer's text as it is, a JSONObject type
 * the answer as org.json reads it.
 */
public class GsonRequest<T> extends Request<T> {

    private static Gson gson;

    private final Type type;
    private final Object body;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Object body, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.body = body;
        this.listener = listener;
        setShouldCache(false);
    }

    /**
     * The Gson every request reads with; the server writes dates as yyyy-MM-dd'T'HH:mm:ss. Feed items,
     * stickies and calendar items are read into the class their type names.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(IFeedItem.class, new IFeedItemTypeAdapter())
                    .registerTypeAdapter(StickyFeedItem.class, new StickyFeedItemTypeAdapter())
                    .registerTypeAdapter(CalendarDay.class, new CalendarDayTypeAdapter())
                    .create();
        }
        return gson;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        RequestUtils.addStandartHeaders(headers);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? null : getGson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, StandardCharsets.UTF_8);
        try {
            T result = type == String.class ? (T) text
                    : type == JSONObject.class ? (T) new JSONObject(text) : getGson().<T>fromJson(text, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}

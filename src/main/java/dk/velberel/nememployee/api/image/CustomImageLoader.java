/*
 * Makes every image loaded through the shared ImageLoader carry the app's standard headers and use
 * a longer retry policy. ImageLoader's own caching and its delivery by cache key are kept.
 */
package dk.velberel.nememployee.api.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import dk.velberel.nememployee.api.requests.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomImageLoader extends ImageLoader {
	public CustomImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	@Override
	public Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
											ImageView.ScaleType scaleType, final String cacheKey) {
		// Success and failure go back to ImageLoader through onGetImageSuccess and onGetImageError
		// with the cacheKey, so it can cache the bitmap and notify every view waiting on that key.
		// RGB_565 stores two bytes per pixel and drops alpha.
		ImageRequest request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				onGetImageSuccess(cacheKey, response);
			}
		}, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onGetImageError(cacheKey, error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				RequestUtils.addStandartHeaders(headers);
				return headers;
			}
		};

		// Uses a ten-second timeout and up to five retries, so one image can take six attempts
		// before onGetImageError runs.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0f));

		return request;
	}
}

/*
 * Holds one process-wide Volley request queue, an image cache and an image loader built on both,
 * plus session values (token and employee institution id) and a list of URLs already tried as
 * video. The instance is created on the first getInstance call. ApplicationContext must already be
 * available at that point, because the constructor builds the queue from it.
 */
package dk.velberel.nememployee.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import dk.velberel.nememployee.api.image.CustomImageLoader;
import dk.velberel.nememployee.models.profile.Profile;

import java.util.ArrayList;

public class VolleySingleton {
    private static VolleySingleton mInstance = null;
    public static final String userAgent = "NemDialogApp/0.4 (Foobar)";
    private RequestQueue mRequestQueue;
    private final CustomImageCache mCache;
    private ImageLoader mImageLoader;
    private ArrayList<String> videoFetches;
    /**
     * 32 MiB is 33,554,432 bytes and the 200 MiB disk size is 209,715,200 bytes; both fit in an
     * int.
     */
    private final int cacheSize = 1024 * 1024 * 32; // Cache size in bytes
    private final int diskCacheSize = 1024 * 1024 * 200; // Disk Cache size in bytes
    private int employeeInstitutionId;
    private String token;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(ApplicationContext.getAppContext());

        mCache = new CustomImageCache(cacheSize, diskCacheSize);

        mImageLoader = new CustomImageLoader(mRequestQueue, mCache);
        // A delay of zero hands each loaded image to its views as soon as it arrives instead of
        // batching responses.
        mImageLoader.setBatchedResponseDelay(0);

        videoFetches = new ArrayList<>();
    }

    public static VolleySingleton getInstance() {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    /**
     * Stops the queue and cancels every request whose tag is not the string "uncancelable",
     * untagged requests included. It then restarts the queue so it accepts new work.
     */
    public void cancelPendingRequests() {
        synchronized (mRequestQueue) {
            mRequestQueue.stop();

            if (mRequestQueue != null) {
                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return request == null || request.getTag() == null || !request.getTag().equals("uncancelable");
                    }
                });
            }

            mRequestQueue.start();
        }
    }

    public void removeProfileImageFromCache(int childObjectId) {

        String urlToRemove;

        // When the id matches the signed-in profile, that profile's own image is evicted;
        // otherwise the id is looked up among the profile's children.
        if(Profile.getInstance().id == childObjectId) {
            mCache.removeUrl(Profile.getInstance().profileImageUrl);
            urlToRemove = Profile.getInstance().profileImageUrl;
        } else {
            mCache.removeUrl(Profile.getInstance().getChildById(childObjectId).profileImageUrl);
            urlToRemove = Profile.getInstance().getChildById(childObjectId).profileImageUrl;
        }
    }

    public void addToTriedToFetch(String url) {
        videoFetches.add(url);
    }

    public ImageLoader.ImageCache getCache() {
        return mCache;
    }

    public int getEmployeeInstitutionId() {
        return employeeInstitutionId;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Returns an empty string, never null, until setToken is called with a non-null value.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    /**
     * Matches by exact string equality against the URLs passed to addToTriedToFetch; the list only
     * grows.
     */
    public boolean hasTriedToFetchVideo(String url) {
        return videoFetches.contains(url);
    }

    public void setEmployeeInstitutionId(int employeeInstitutionId) {
        this.employeeInstitutionId = employeeInstitutionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

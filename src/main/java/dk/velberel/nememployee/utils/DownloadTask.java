package dk.velberel.nememployee.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;

import dk.velberel.nememployee.api.Hosts;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.imagemanipulation.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * params[0] is the URL and params[1] a name whose last path segment becomes the local file name.
 * The result is the file path on success, a DownloadTaskException for a non-200 status or, with
 * status -1, for any other failure, or null when cancelled.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DownloadTask extends AsyncTask<String, Integer, Object> {
    private final onDownloadDoneListener mDownloadDoneListener;
    private PowerManager.WakeLock mWakeLock;
    private final ProgressDialog mProgressDialog;
    private Context context;
    private Fragment fragment;
    private String fileLocation;

    public DownloadTask(Context context, ProgressDialog mProgressDialog, onDownloadDoneListener mDownloadDoneListener) {
        this.context = context;
        this.mProgressDialog = mProgressDialog;
        this.mDownloadDoneListener = mDownloadDoneListener;
    }

    public DownloadTask(Fragment fragment, ProgressDialog mProgressDialog, onDownloadDoneListener mDownloadDoneListener) {
        this.fragment = fragment;
        this.mProgressDialog = mProgressDialog;
        this.mDownloadDoneListener = mDownloadDoneListener;
    }

    @Override
    public Object doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // The URL's host goes through its host setting.
            URL url = new URL(Hosts.resolve(params[0]));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", VolleySingleton.userAgent);

            // The session token is sent as a header so the download is authorised like other API
            // calls.
            connection.setRequestProperty("X-SessionToken", VolleySingleton.getInstance().getToken());
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new DownloadTaskException(connection.getResponseCode());

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            File outputFile = PathUtils.getDirectoryProcessedFile(new File(params[1]).getName());
            String filePath = outputFile.getAbsolutePath();

            fileLocation = outputFile.getAbsolutePath();

            output = new FileOutputStream(outputFile);

            // total is a long so total * 100 cannot overflow on large files. For example, 2048 of
            // 8192 bytes gives 25.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }

            return filePath;

        } catch (DownloadTaskException e){
            return e;
        }catch (Exception e) {
            e.printStackTrace();
            return new DownloadTaskException(-1);
        } finally {
            // Runs on every exit, including the cancelled early return, so both streams and the
            // connection are closed.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Exactly one of context and fragment is set, depending on which constructor was used.
        Context con = context != null ? context : fragment.getContext();
        // From Android 10 the app's own folder, where PathUtils puts downloads, needs no permission
        // (and from 13 the storage permission can no longer be granted).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !ViewUtils.hasPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (context != null)
                ViewUtils.requirePermission(context);
            else
                ViewUtils.requirePermission(fragment);
            // Cancelling here means onPostExecute is not called, so the wake lock, never acquired
            // on this path, is not released.
            cancel(true);
            return;
        }

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download

        PowerManager pm = context != null ? (PowerManager) context.getSystemService(Context.POWER_SERVICE) : (PowerManager) fragment.getContext().getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // The 10 minute timeout lets the lock lapse even if onPostExecute never runs.
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        mProgressDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    public void onPostExecute(Object result) {
        // The lock is released and the dialog dismissed for every result, success or failure.
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result instanceof DownloadTaskException) {
            mDownloadDoneListener.onError((DownloadTaskException) result);
        } else if (result != null && result instanceof String) {
            String filePath = (String) result;

            try {
                // Makes the file visible to media apps. A failure is only logged and does not
                // block the callback.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDownloadDoneListener.onDownloadDone(fileLocation);
        }

    }

    public interface onDownloadDoneListener {
        void onDownloadDone(String localPath);

        void onError(DownloadTaskException e);
    }

}

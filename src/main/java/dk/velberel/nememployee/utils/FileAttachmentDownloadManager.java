/*
 * Downloads feed attachments through DownloadTask and either passes the local path to a caller's
 * callback or opens the file in another app once it arrives. A ProgressDialog built here is handed
 * to each task, which shows it, updates it and dismisses it. The class also turns attachment
 * arrays into display names and can drop the names that MediaUtil counts as media.
 */
package dk.velberel.nememployee.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.BaseAttachment;
import dk.velberel.nememployee.imagemanipulation.PathUtils;
import dk.velberel.nememployee.models.enums.DownloadDirectoryType;
import dk.velberel.nememployee.utils.MediaUtils.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAttachmentDownloadManager {

    private ProgressDialog mProgressDialog;
    private Context mContext;

    public FileAttachmentDownloadManager(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds the local path from the attachment's FileName in the Download directory and exposes
     * it as a content URI through the FileProvider authority, with a MIME type taken from its
     * name. The read-grant flag lets the chosen app open that URI, and NO_HISTORY keeps the viewer
     * off the back stack. If no app can handle the intent, a toast is shown instead.
     */
    private void setupFileIntents(BaseAttachment fileAttachment) {
        File file = PathUtils.getDirectoryProcessedFile(new File(fileAttachment.FileName).getName(), mContext, DownloadDirectoryType.Download);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        
        Uri data = FileProvider.getUriForFile(mContext.getApplicationContext(), "dk.velberel.nememployee.pme.provider", file);
        String mimeType = GeneralUtils.getMimeType(file.getPath(), file.getName());

        intent.setDataAndType(data, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Intent chooser = Intent.createChooser(intent, "Open File");
            mContext.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "No application available to view PDF", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts indeterminate; DownloadTask switches it to a 0–100 bar once the server reports a
     * content length. It is cancelable so the user can dismiss it.
     */
    private void setupProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.file_attachment_manager_downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Reuses the dialog from an earlier call if there is one. The attachment's FileName is passed
     * so the file is saved under its last path segment.
     */
    public void downloadFile(String downloadURL, BaseAttachment baseAttachment, final OnAttachmentDownloaded onAttachmentDownloaded) {
        // the download task shows this dialog, so it must exist
        if (mProgressDialog == null)
            setupProgressDialog();
        DownloadTask downloadTask = new DownloadTask(mContext, mProgressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String downloadedPath) {
                onAttachmentDownloaded.onAttachmentDownloaded(downloadedPath);
            }

            @Override
            public void onError(DownloadTaskException e) {
                onAttachmentDownloaded.onAttachmentDownloadedError(e);
            }
        });
        downloadTask.execute(downloadURL, baseAttachment.FileName);
    }

    /**
     * Always builds a fresh dialog. Cancelling that dialog cancels the task, which stops at its
     * next buffer read.
     */
    public void downloadFileAndLaunch(final BaseAttachment fileAttachment, String downloadURL) {
        setupProgressDialog();
        final DownloadTask downloadTask = new DownloadTask(mContext, mProgressDialog, new DownloadTask.onDownloadDoneListener() {
            @Override
            public void onDownloadDone(String downloadedPath) {
                setupFileIntents(fileAttachment);
            }

            @Override
            public void onError(DownloadTaskException e) {
            }
        });
        downloadTask.execute(downloadURL, fileAttachment.FileName);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                downloadTask.cancel(true);
            }
        });

    }

    /**
     * Returns one name per attachment, in order: the Title when it is non-null and non-empty,
     * otherwise the FileName.
     */
    public List<String> getFileNames(BaseAttachment[] fileAttachments) {
        List<String> strings = new ArrayList<>();
        for (BaseAttachment attachment : fileAttachments) {
            if (attachment.Title != null && !attachment.Title.isEmpty())
                strings.add(attachment.Title);
            else strings.add(attachment.FileName);
        }
        return strings;
    }

    /**
     * Filters the names from getFileNames, so an attachment that has a Title is judged by its
     * Title rather than by its FileName.
     */
    public List<String> getNoneMediaFilenames(BaseAttachment[] fileAttachments) {
        List<String> objects = getFileNames(fileAttachments);
        List<String> strings = new ArrayList<>();

        MediaUtil mediaUtil = new MediaUtil();

        for (String attachment : objects) {
            if (!mediaUtil.isFileMedia(attachment)) {
                strings.add(attachment);
            }
        }

        return strings;
    }

    public interface OnAttachmentDownloaded {
        void onAttachmentDownloaded(String downloadedPath);

        void onAttachmentDownloadedError(DownloadTaskException e);
    }
}

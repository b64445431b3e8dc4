/*
 * Sorts file names into image, video or audio by their extension and turns feed attachments of
 * those kinds into media items that point at a download address built from the attachment's Id.
 * The companion function resolves a Uri returned by a picker to a filesystem path. Document Uris
 * are split by provider (external storage, downloads, media) and looked up through PathUtils,
 * while plain content and file Uris are handled directly. Any case it cannot resolve gives null.
 */
package dk.velberel.nememployee.utils.MediaUtils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import dk.velberel.nememployee.feed.model.FeedAttachment
import dk.velberel.nememployee.feed.model.MediaItem
import dk.velberel.nememployee.imagemanipulation.PathUtils

import java.util.Locale

class MediaUtil {

    private val BASE_DOWNLOAD_URL = "https://api.childcare.example/attachment/"

    /**
     * Takes everything from the last dot to the end, lowercases it and checks it against the three
     * lists in turn. For example "IMG_01.JPG" gives ".jpg", which is Image, and "notes.pdf" gives
     * ".pdf", which is Unknown. Because the last dot may sit before a slash, "a.b/c" gives ".b/c",
     * which is Unknown.
     */
    private fun pathToMediaType(url: String): MediaItem.MediaType {
        var response = MediaItem.MediaType.Unknown

        val validImage = arrayOf(
            ".jpg",
            ".jpeg",
            ".png",
            ".gif",
            ".tiff",
        )

        val validVideo = arrayOf(
            ".mp4",
            ".mov",
            ".mpg",
            ".mpeg",
            ".avi",
        )
        val validAudio = arrayOf(
            ".wav",
            ".wave",
            ".mp3",
            ".m4a",
        )

        // a path without an extension is not media
        val extensionIndex = url.lastIndexOf(".")
        if (extensionIndex < 0) {
            return response
        }

        var substringExtension = url.substring(extensionIndex)
        substringExtension = substringExtension.lowercase(Locale.getDefault())
        if (validImage.contains(substringExtension)) {
            response = MediaItem.MediaType.Image
        } else if (validVideo.contains(substringExtension)) {
            response = MediaItem.MediaType.Video
        } else if (validAudio.contains(substringExtension)) {
            response = MediaItem.MediaType.Audio
        }

        return response
    }

    /**
     * Classifies each attachment by its Title, but addresses it by its Id, and drops Unknown
     * kinds, so the result can be shorter than the input. The order of the kept items is
     * preserved, and the full-size and thumbnail addresses are the same.
     */
    fun convertAttachmentsToMediaItems(attachments: Array<FeedAttachment>): Array<MediaItem> {
        val mediaList = ArrayList<MediaItem>()
        attachments.forEach {
            val mediaType = pathToMediaType(it.Title)
            if (mediaType != MediaItem.MediaType.Unknown) {
                val newMediaItem = MediaItem()
                newMediaItem.imageUrl = BASE_DOWNLOAD_URL + it.Id
                newMediaItem.thumbnailUrl = BASE_DOWNLOAD_URL + it.Id
                newMediaItem.type = mediaType
                mediaList.add(newMediaItem)
            }
        }
        return mediaList.toTypedArray()
    }

    /**
     * True for any extension found in the image, video or audio lists.
     */
    fun isFileMedia(url: String): Boolean {
        val mediaType = pathToMediaType(url)
        return mediaType != MediaItem.MediaType.Unknown
    }

    companion object {
        /**
         * Returns early for external-storage and raw download ids. Every other branch sets
         * filePath, and a Uri matching no branch leaves it null.
         */
        fun getPathFromImagePIcker(context: Context?, uri: Uri): String? {
            var filePath: String? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (PathUtils.isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                    // "DCIM/a.jpg", which becomes the external storage directory plus
                    // "/DCIM/a.jpg".
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        return "" + Environment.getExternalStorageDirectory() + "/" + split[1]
                    }
                } else if (PathUtils.isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // Newer versions give ids such as "raw:" followed by the file's path, which is
                    // returned, or "msf:12", which is no row of the public downloads and gives null.
                    if (id.startsWith("raw:")) {
                        return id.substring(4)
                    }
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        id.toLongOrNull() ?: return null
                    )
                    filePath = PathUtils.getDataColumn(context, contentUri, null, null)
                } else if (PathUtils.isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    // Stays null for any type other than image, video or audio.
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }

                    // Selects the row whose _id is the part after the colon. For example
                    // "image:42" looks up row 42 of the external images table.
                    filePath = PathUtils.getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                }
            } else {
                // Uris that are not documents: content Uris are queried directly, and file Uris
                // already carry the path.
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    filePath = PathUtils.getDataColumn(context, uri, null, null)
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    filePath = uri.path
                }
            }
            return filePath
        }
    }
}

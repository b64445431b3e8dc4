package dk.velberel.nememployee.area.genericform.helpers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Files the form engine writes on the device.
 */
class FileManager {
    companion object {
        /** Writes the bitmap as a PNG under the app's files and returns the file's Uri. */
        fun writeBitmapToDisc(bitmap: Bitmap?, context: Context): Uri {
            val dir = File(context.filesDir, "signatures")
            dir.mkdirs()
            val file = File(dir, "${UUID.randomUUID()}.png")
            FileOutputStream(file).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return Uri.fromFile(file)
        }
    }
}

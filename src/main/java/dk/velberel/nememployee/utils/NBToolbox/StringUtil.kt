package dk.velberel.nememployee.utils.NBToolbox

import android.content.Context

import androidx.core.text.HtmlCompat

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

import kotlin.jvm.JvmStatic

/**
 * Name helpers for display text, plus reading raw resources and converting HTML.
 */
object StringUtil {

    /**
     * Returns the text before the first space, e.g. "Ann Lee" gives "Ann"; null gives "" and a
     * name with no space is returned whole.
     */
    @JvmStatic
    fun getFirstName(fullName: String?) : String{
        var first: String
        if (fullName != null) {
            val index = fullName.indexOf(" ")
            if (index != -1) {
                first = fullName.substring(0, index)
            } else {
                first = fullName
            }
        } else {
            first = ""
        }
        return first
    }

    /**
     * Splits on single spaces, drops the empty parts that extra spaces leave, and takes the first
     * letters of the first and last parts, e.g. "ann marie lee" gives "AL"; a blank text gives "".
     */
    @JvmStatic
    fun getInitials(text: String?) : String? {
        if (text == null) {
            return ""
        }
        val parts = text.uppercase(Locale.getDefault()).split(" ".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        if (parts.size <= 0) {
            return ""
        }
        if (parts.size == 1) {
            return parts[0].substring(0, 1)
        }
        return parts[0].substring(0, 1) + parts[parts.size - 1].substring(0, 1)
    }

    /**
     * Looks up the raw resource by name, reads it one byte at a time, and decodes it with the
     * platform default charset.
     */
    @JvmStatic
    fun getJsonStringFromRaw(fileName: String, context: Context): String? {
        val id = context.resources.getIdentifier(fileName, "raw", context.packageName)
        val stream: InputStream = context.resources.openRawResource(id)
        val byteStream = ByteArrayOutputStream()
        // Stays null when reading the resource fails
        var result: String? = null
        try {
            val buffer = ByteArray(1)
            while ((stream.read(buffer)) != -1)
                byteStream.write(buffer)
            result = byteStream.toString()
            stream.close()
            byteStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Adds an English possessive, e.g. "James" gives "James'" and "Anna" gives "Anna's"; for "fr"
     * the name is returned unchanged, and an empty name stays empty.
     */
    @JvmStatic
    fun getPlurilizedName(name: String, language: String): String {
        if (name.isEmpty()) {
            return name
        }
        val lastChar: String = name.substring(name.length - 1, name.length)
        var result = name

        if (language != "fr") {
            if (lastChar.contentEquals("s")) {
                result = "${name}'"
            } else {
                result = "${name}'s"
            }
        }
        return result
    }

    fun html2text(html: String?): String {
        return HtmlCompat.fromHtml(html!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}

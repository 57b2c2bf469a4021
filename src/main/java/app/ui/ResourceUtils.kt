/*
 * Looks up app resources by name through getIdentifier, decodes string resources stored in an
 * encoded form, and maps the screen density to a bucket. The XOR key is set once in init, before
 * any string is decoded.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.core.content.ContextCompat
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.experimental.xor

object ResourceUtils {

    enum class Density {
        MEDIUM,
        HIGH,
        XHIGH,
        XXHIGH,
        XXXHIGH
    }

    /**
     * Set by initKey when the object is initialized.
     */
    private var xorKey: Byte = 0

    init {
        initKey()
    }

    @JvmStatic
    fun getStringResource(context: Context, resourceName: String): String {
        val resources = context.resources
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier(resourceName, "string", context.packageName)
        var result = resources.getString(resourceId)
        // Strings with this prefix are stored encoded
        if (result.startsWith("',\"")) {
            // The three-character prefix is removed before decoding, and the decoded result is
            // interned.
            result = decodeString(result.substring(3)).intern()
        }
        return result
    }

    @JvmStatic
    fun getDrawable(context: Context, filename: String): Drawable? {

        // Android resource names are lowercase, so the name is lowercased first; an unknown name
        // gives null instead of throwing.
        return context.resources.getIdentifier(
            filename.lowercase(Locale.getDefault()),
            "drawable",
            context.packageName
        ).let { if (it == 0) null else ContextCompat.getDrawable(context, it) }

    }

    /**
     * Returns 0 when no id has that name; the layout, drawable and font lookups below behave the
     * same way.
     */
    @JvmStatic
    fun getIdResource(context: Context, resourceName: String): Int {
        val resources = context.resources
        return resources.getIdentifier(resourceName, "id", context.packageName)
    }

    @JvmStatic
    fun getLayoutResource(context: Context, layoutName: String): Int {
        val resources = context.resources
        return resources.getIdentifier(layoutName, "layout", context.packageName)
    }

    @JvmStatic
    fun getDrawableResource(context: Context, drawableName: String): Int {
        val resources = context.resources
        return resources.getIdentifier(drawableName, "drawable", context.packageName)
    }

    @JvmStatic
    fun getFontResource(context: Context, fontName: String): Int {
        val resources = context.resources
        return resources.getIdentifier(fontName, "font", context.packageName)
    }

    fun getDensity(context: Context): Density {
        val resources = context.resources
        val dm = resources.displayMetrics
        val density = dm.densityDpi

        // The ranges share their endpoints and the first match wins, so 160 gives MEDIUM, 240
        // gives HIGH, 480 gives XXHIGH, and anything above 480 gives XXXHIGH.
        return if (density in 0..160) {
            Density.MEDIUM
        } else if (density in 160..240) {
            Density.HIGH
        } else if (density in 240..320) {
            Density.XHIGH
        } else if (density in 320..480) {
            Density.XXHIGH
        } else {
            Density.XXXHIGH
        }
    }

    private fun decodeString(encodedString: String): String {
        // The bytes are Base64-decoded with default flags, then read from last to first, each
        // XORed with the key, and finally read as UTF-8.
        val inverted = Base64.decode(encodedString, 0)
        val reversed = ByteArray(inverted.size)
        for (i in inverted.indices) {
            reversed[i] = xorKey xor inverted[inverted.size - i - 1]
        }
        return String(reversed, StandardCharsets.UTF_8)
    }

    private fun initKey() {
        xorKey = 0xa7.toByte()
    }

}

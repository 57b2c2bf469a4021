// Replaces the obfuscated HTTP library's media type under its readable name: the type of Yi's
// values (a parsed Content-Type value), handed to OkHttp as okhttp3.MediaType.
package app.ui

import java.nio.charset.Charset

open class MediaType protected constructor(@JvmField val mediaType: okhttp3.MediaType) {

    /** The charset the type names, or null when it names none. */
    fun aux(): Charset? = mediaType.charset()

    override fun toString(): String = mediaType.toString()

    override fun equals(other: Any?): Boolean = other is MediaType && other.mediaType == mediaType

    override fun hashCode(): Int = mediaType.hashCode()

    companion object {
        /** Parses a Content-Type value; null when it isn't one. */
        @JvmStatic
        fun parse(value: String): MediaType? = Yi.auX(value)
    }
}

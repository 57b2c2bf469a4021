// Replaces the obfuscated HTTP library's request body under the readable name the app gives it
// (Headers2): the base of the app's own bodies, and the maker of bodies from bytes or text.
package app.ui

import java.nio.charset.Charset

abstract class Headers2 : Ym() {

    /** A body holding [content]. */
    private class Bytes(private val type: MediaType?, private val content: ByteArray) : Headers2() {
        override fun contentType(): MediaType? = type

        override fun contentLength(): Long = content.size.toLong()

        override fun writeTo(sink: DataSink) {
            sink.sink.write(content)
        }
    }

    companion object {
        @JvmStatic
        fun create(type: MediaType?, content: ByteArray): Headers2 = Bytes(type, content)

        /** [content] encoded in the charset [type] names, or UTF-8. */
        @JvmStatic
        fun create(type: MediaType?, content: String): Headers2 =
            Bytes(type, content.toByteArray(type?.aux() ?: Charsets.UTF_8))
    }
}

// Replaces the obfuscated HTTP library's request body class (Ym); a body is sent through OkHttp as
// an okhttp3.RequestBody that asks this one for its type, length and bytes.
package app.ui

import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString
import java.io.IOException

abstract class Ym {

    abstract fun contentType(): MediaType?

    /** The number of bytes [writeTo] writes, or -1 when unknown. */
    @Throws(IOException::class)
    open fun contentLength(): Long = -1L

    @Throws(IOException::class)
    abstract fun writeTo(sink: DataSink)

    /** This body in OkHttp's form. */
    fun toRequestBody(): RequestBody = object : RequestBody() {
        override fun contentType() = this@Ym.contentType()?.mediaType

        override fun contentLength() = this@Ym.contentLength()

        override fun writeTo(sink: BufferedSink) = this@Ym.writeTo(DataSink(sink))
    }

    companion object {
        /** [body] in OkHttp's form, or null without one. */
        @JvmStatic
        fun toRequestBody(body: Ym?): RequestBody? = body?.toRequestBody()

        /** A body of [content] with the media type [type] (none when null). */
        @JvmStatic
        fun aUx(type: Yi?, content: ByteArray): Ym = Headers2.create(type, content)

        /** A body of [content], encoded in the charset of [type] (UTF-8 when it names none). */
        @JvmStatic
        fun aUx(type: Yi?, content: String): Ym = Headers2.create(type, content)

        /** A body of the bytes [content]. */
        @JvmStatic
        fun aux(type: Yi?, content: ByteString): Ym = Headers2.create(type, content.toByteArray())
    }
}

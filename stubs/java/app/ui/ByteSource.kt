// Replaces the obfuscated HTTP library's multipart body under its readable name (an
// okhttp3.MultipartBody); Yj is the same body under the library's name, with its builder.
package app.ui

open class ByteSource internal constructor(@JvmField val body: okhttp3.MultipartBody) : Headers2() {

    override fun contentType(): MediaType? = MediaType.parse(body.contentType().toString())

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: DataSink) = body.writeTo(sink.sink)
}

// Replaces the obfuscated HTTP library's form body under its readable name: a URL-encoded form
// (an okhttp3.FormBody); Yf is the same body under the library's name, with its builder.
package app.ui

open class FormBody internal constructor(@JvmField val form: okhttp3.FormBody) : Headers2() {

    override fun contentType(): MediaType? = MediaType.parse(form.contentType().toString())

    override fun contentLength(): Long = form.contentLength()

    override fun writeTo(sink: DataSink) = form.writeTo(sink.sink)

    /** The number of fields. */
    fun size(): Int = form.size

    /** The decoded name of field [index]. */
    fun name(index: Int): String = form.name(index)

    /** The decoded value of field [index]. */
    fun value(index: Int): String = form.value(index)
}

// Replaces the obfuscated HTTP library's response class (Yq) and its body where the app takes it
// as its HttpResponse: the okhttp3.Response that OkHttp received, under that interface
// (okhttp3.Response is final and can't implement the app's interface).
package app.ui

import okhttp3.Response
import okhttp3.ResponseBody
import java.io.Closeable
import java.io.InputStream

class Yq(@JvmField val response: Response) : HttpResponse {

    /** Whether the status code is in 200..299. */
    override fun isSuccessful(): Boolean = response.isSuccessful

    override fun getHeader(name: String): String? = response.header(name)

    /** The body; close it when done. */
    override fun getBody(): Body = Body(checkNotNull(response.body) { "Response without body: $response" })

    override fun toString(): String = response.toString()

    class Body(private val body: ResponseBody) : Closeable {

        /** The bytes of the body as a stream. */
        fun byteStream(): InputStream = body.byteStream()

        /** The media type the server declared, or null. */
        fun aux(): Yi? = body.contentType()?.let { Yi.auX(it.toString()) }

        override fun close() = body.close()
    }
}

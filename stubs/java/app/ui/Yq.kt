// Replaces the obfuscated HTTP library's response class (Yq) and its body, holding the
// okhttp3.Response that OkHttp received.
package app.ui

import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.Closeable
import java.io.InputStream

class Yq(@JvmField val response: Response) : HttpResponse {

    /** The headers. */
    fun con(): Headers = response.headers

    /** The HTTP status code. */
    fun aUx(): Int = response.code

    /** Whether the status code is in 200..299. */
    fun AuX(): Boolean = response.isSuccessful

    /** The body; close it when done. */
    fun AUx(): Body = Body(checkNotNull(response.body) { "Response without body: $response" })

    override fun isSuccessful(): Boolean = AuX()

    override fun getHeader(name: String): String? = response.header(name)

    override fun getBody(): Body = AUx()

    override fun toString(): String = response.toString()

    class Body(private val body: ResponseBody) : Closeable {

        /** The bytes of the body as a stream. */
        fun Aux(): InputStream = body.byteStream()

        fun byteStream(): InputStream = Aux()

        /** The media type the server declared, or null. */
        fun aux(): Yi? = body.contentType()?.let { Yi.auX(it.toString()) }

        override fun close() = body.close()
    }
}

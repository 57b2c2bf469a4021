// Replaces the obfuscated HTTP library's request class (Yo) and its builder (Yo.auX); a request
// holds the okhttp3.Request that OkHttp sends.
package app.ui

import okhttp3.HttpUrl
import okhttp3.Request

open class Yo(@JvmField val request: Request) {

    /** The URL of this request. */
    fun AuX(): String = request.url.toString()

    /** A builder starting from this request. */
    fun aUX(): auX = auX(request.newBuilder())

    override fun toString(): String = request.toString()

    class auX internal constructor(private val builder: Request.Builder) {

        constructor() : this(Request.Builder())

        fun aux(url: String): auX = apply { builder.url(url) }

        fun AUx(url: HttpUrl): auX = apply { builder.url(url) }

        /** Adds a value of the header [name], keeping the ones it had. */
        fun auX(name: String, value: String): auX = apply { builder.addHeader(name, value) }

        /** Sets the header [name], replacing any value it had (so an interceptor run twice sets it once). */
        fun AUx(name: String, value: String): auX = apply { builder.header(name, value) }

        /** Sets the HTTP method and its body (null for none). */
        fun aUx(method: String, body: Ym?): auX = apply { builder.method(method, body?.toRequestBody()) }

        fun aux(): Yo = Yo(builder.build())
    }
}

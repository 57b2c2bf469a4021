// Replaces the obfuscated HTTP library's request under the readable name the app gives it
// (HttpRequest), with the builder form the file downloads use; it holds the okhttp3.Request (a
// final class, so it can't be its subclass).
package app.ui

import okhttp3.Request

class HttpRequest(@JvmField val request: Request) {

    class HttpRequestBuilder {
        private val builder = Request.Builder()

        fun url(url: String): HttpRequestBuilder = apply { builder.url(url) }

        /** Sends each field of the form [fields] as a header of the same name. */
        fun headers(fields: Headers2): HttpRequestBuilder = apply {
            if (fields is FormBody) {
                for (i in 0 until fields.size()) builder.header(fields.name(i), fields.value(i))
            }
        }

        fun header(name: String, value: String): HttpRequestBuilder = apply { builder.header(name, value) }

        fun build(): HttpRequest = HttpRequest(builder.build())
    }
}

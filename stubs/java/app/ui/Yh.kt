// Replaces the obfuscated HTTP library's URL class (Yh) and its builder (Yh.Aux), built on
// okhttp3.HttpUrl.
package app.ui

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class Yh private constructor(@JvmField val url: HttpUrl) {

    /** A builder starting from this URL. */
    fun aUX(): Aux = Aux(url.newBuilder())

    override fun toString(): String = url.toString()

    class Aux internal constructor(private val builder: HttpUrl.Builder) {

        /** Adds the query parameter [name]=[value], encoding both. */
        fun aUx(name: String, value: String?): Aux = apply { builder.addQueryParameter(name, value) }

        fun aUx(): Yh = Yh(builder.build())
    }

    companion object {
        /** Parses an http or https URL; throws IllegalArgumentException when [url] isn't one. */
        @JvmStatic
        fun Aux(url: String): Yh = Yh(url.toHttpUrl())
    }
}

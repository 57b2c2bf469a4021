// Replaces the obfuscated HTTP library's header list (Yc), holding okhttp3.Headers.
package app.ui

class Yc(@JvmField val headers: okhttp3.Headers) {

    /** The last value of the header [name], or null without one. */
    operator fun get(name: String): String? = headers[name]

    /** All values of the header [name], in order. */
    fun aux(name: String): List<String> = headers.values(name)

    override fun toString(): String = headers.toString()
}

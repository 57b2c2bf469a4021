// Replaces the obfuscated HTTP library's response under the readable name the app gives it
// (HttpResponse): the members the file downloads and response strategies use; Yq implements it.
package app.ui

interface HttpResponse {

    fun isSuccessful(): Boolean

    /** The last value of the header [name], or null without one. */
    fun getHeader(name: String): String?

    fun getBody(): Yq.Body
}

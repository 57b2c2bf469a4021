// Replaces the obfuscated HTTP library's call under the readable name the app gives it
// (HttpCall); XQ implements it.
package app.ui

import java.io.IOException

interface HttpCall {

    /** Sends the request and waits for the response. */
    @Throws(IOException::class)
    fun getResponse(): HttpResponse

    fun cancel()
}

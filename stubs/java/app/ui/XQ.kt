// Replaces the obfuscated HTTP library's call class (XQ) where the app takes it as its HttpCall:
// an okhttp3.Call under that interface (okhttp3.Call can't implement the app's interface).
package app.ui

import okhttp3.Call
import java.io.IOException

class XQ(private val call: Call) : HttpCall {

    /** Sends the request and waits for the response. */
    @Throws(IOException::class)
    override fun getResponse(): Yq = Yq(call.execute())

    /** Cancels the call; a running one fails with an IOException. */
    override fun cancel() = call.cancel()
}

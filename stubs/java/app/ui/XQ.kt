// Replaces the obfuscated HTTP library's call class (XQ): one request ready to be sent, carried by
// an okhttp3.Call.
package app.ui

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class XQ(private val call: Call) : HttpCall {

    /** Sends the request and waits for the response. */
    @Throws(IOException::class)
    fun auX(): Yq = Yq(call.execute())

    /** Sends the request in the background; [callback] gets the outcome on OkHttp's thread. */
    fun aUx(callback: XR) = call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = callback.onFailure(this@XQ, e)

        override fun onResponse(call: Call, response: Response) = callback.onResponse(this@XQ, Yq(response))
    })

    /** Cancels the call; a running one fails with an IOException. */
    fun Aux() = call.cancel()

    override fun getResponse(): Yq = auX()

    override fun cancel() = Aux()
}

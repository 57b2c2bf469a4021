// Replaces the obfuscated HTTP library's call callback (XR): the outcome of a call enqueued with
// XQ.aUx.
package app.ui

import java.io.IOException

interface XR {

    fun onFailure(call: XQ, e: IOException)

    @Throws(IOException::class)
    fun onResponse(call: XQ, response: Yq)
}

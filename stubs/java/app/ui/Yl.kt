// Replaces the obfuscated HTTP library's interceptor interface (Yl) and its chain (Yl.AUx); the
// client runs each one as an okhttp3.Interceptor.
package app.ui

import java.io.IOException

interface Yl {

    /** Handles the request of [chain], usually by passing it (changed or not) on with AUx. */
    @Throws(IOException::class)
    fun auX(chain: AUx): Yq

    interface AUx {
        /** The request. */
        fun Aux(): Yo

        /** Passes [request] on to the next interceptor or the network. */
        @Throws(IOException::class)
        fun AUx(request: Yo): Yq
    }
}

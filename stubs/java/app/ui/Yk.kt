// Replaces the obfuscated HTTP library's client class (Yk); the app's HttpClient is the client,
// sending through OkHttp.
package app.ui

import okhttp3.Request

abstract class Yk {

    /** A call that sends [request]. */
    abstract fun aUx(request: Request): XQ
}

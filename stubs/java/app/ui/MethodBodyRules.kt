// Replaces the obfuscated HTTP library's method rules under the readable names the app gives them;
// OkHttp's own rules (okhttp3.internal.http.HttpMethod).
package app.ui

import okhttp3.internal.http.HttpMethod

object MethodBodyRules {

    /** Whether [method] may carry a body: HttpMethod.permitsRequestBody. */
    @JvmStatic
    fun requiresBody(method: String): Boolean = HttpMethod.permitsRequestBody(method)

    /** Whether [method] must carry a body, so an empty one is sent: HttpMethod.requiresRequestBody. */
    @JvmStatic
    fun allowsEmptyBody(method: String): Boolean = HttpMethod.requiresRequestBody(method)
}

// Replaces the obfuscated HTTP library's method rules (YX): which HTTP methods take a body,
// answered by OkHttp's own rules.
package app.ui

import okhttp3.internal.http.HttpMethod

object YX {

    /** Whether [method] may carry a body (all but GET and HEAD). */
    @JvmStatic
    fun auX(method: String): Boolean = HttpMethod.permitsRequestBody(method)

    /** Whether [method] must carry a body (POST, PUT, PATCH, ...). */
    @JvmStatic
    fun aUx(method: String): Boolean = HttpMethod.requiresRequestBody(method)
}

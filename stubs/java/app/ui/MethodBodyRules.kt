// Replaces the obfuscated HTTP library's method rules under the readable names the app gives them;
// the same rules as YX.
package app.ui

object MethodBodyRules {

    /** Whether [method] may carry a body: YX.auX. */
    @JvmStatic
    fun requiresBody(method: String): Boolean = YX.auX(method)

    /** Whether [method] must carry a body, so an empty one is sent: YX.aUx. */
    @JvmStatic
    fun allowsEmptyBody(method: String): Boolean = YX.aUx(method)
}

package app.ui

/**
 * Answer of the user welcome workflow check: whether the welcome page is to be shown, its URL,
 * and the cookies that the page needs, by name.
 */
class CookieResponse : BaseResponse() {
    val hasUserWelcomeWorkflow: Boolean = false
    val url: String? = null
    val cookies: Map<String, String>? = null
}

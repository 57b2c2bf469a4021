package app.ui

import android.webkit.CookieManager

/**
 * Cookies shared by the web services and the web views, kept in the system [CookieManager].
 */
object CookieStore {

    /** Last URL given to a web view. */
    var lastUrl: String? = null
        private set

    /** The system cookie manager, or null when the device has no usable WebView. */
    fun cookieManager(): CookieManager? =
        try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }

    /** The cookies sent to [url], as one "name=value; name2=value2" header value, or null when none. */
    fun getCookie(url: String?): String? = url?.let { cookieManager()?.getCookie(it) }

    /** The value of the cookie [name] sent to [url], or null when it is not set. */
    fun getCookieValue(url: String?, name: String): String? =
        getCookie(url)
            ?.split(";")
            ?.map { it.trim() }
            ?.firstOrNull { it.substringBefore("=") == name }
            ?.substringAfter("=", "")

    /** Stores a cookie received from [url] (a "name=value; attributes" Set-Cookie value). */
    fun saveCookie(url: String?, cookie: String?) = setCookie(url, cookie)

    fun addCookie(url: String?, cookie: String?) = setCookie(url, cookie)

    fun setCookie(url: String?, cookie: String?) {
        if (url == null || cookie == null) return
        cookieManager()?.apply {
            setCookie(url, cookie)
            flush()
        }
    }

    fun rememberUrl(url: String?) {
        lastUrl = url
    }
}

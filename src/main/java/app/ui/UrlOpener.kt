package app.ui

import java.io.IOException

/**
 * Opens a page address for the in-app browser.
 */
fun interface UrlOpener {
    @Throws(IOException::class)
    fun open(url: String): OpenedUrl
}

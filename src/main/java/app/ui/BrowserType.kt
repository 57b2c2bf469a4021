/*
 * Lists the two ways a page can be opened: a custom tab or a webview.
 */
package app.ui

enum class BrowserType {
    CUSTOM_TAB,
    WEBVIEW
}

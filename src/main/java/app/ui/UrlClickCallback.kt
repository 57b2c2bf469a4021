/*
 * Turns a clicked URL into LinkParams through the link factory and passes them to the callback; a
 * null callback does nothing.
 */
package app.ui

internal class UrlClickCallback(private val callback: ((LinkParams) -> Unit)?) : ((String) -> Unit) {
    override fun invoke(url: String) {
        callback?.invoke(ComponentDsl.spidLinkHandler.linkFactory.invoke(url))
    }
}

package app.ui

/**
 * A [RequestBase] whose base URL can be replaced by the subclass.
 */
abstract class UrlRequestBase(url: String) : RequestBase(url) {

    open fun getBaseUrl(): String = super.getUrlPath()

    override fun getUrlPath(): String = getBaseUrl()
}

package app.ui


/**
 * Web-page behaviours of this build. A pattern-based behaviour is on when its pattern resource
 * is filled in.
 */
object BuildConfigTools {

    /** Stays on the bank's pages: "base_url#" links close the page instead of loading. */
    @JvmStatic
    val isStrictHostCheckEnabled: Boolean
        get() = text(R.string.base_url).isNotEmpty()

    @JvmStatic
    fun isBankTellerEnabled(): Boolean = FeatureChecks.isBankTellerEnabled()

    @JvmStatic
    fun isLocatorEnabled(): Boolean = FeatureChecks.isLocatorEnabled()

    @JvmStatic
    fun isExternalViewEnabled(): Boolean = text(R.string.external_webview_url_pattern).isNotEmpty()

    @JvmStatic
    fun isSpecialLinkEnabled(): Boolean = text(R.string.strict_host_provider_default).isNotEmpty()

    @JvmStatic
    fun isSpecialUrlListEnabled(): Boolean =
        BaseApplication.getAppContext().resources.getStringArray(R.array.strict_host_contains_url_pattern).isNotEmpty()

    private fun text(id: Int): String = BaseApplication.getAppContext().getString(id)
}

package app.ui

/**
 * Paylib payments run through the LyfPay module and need an NFC-capable device.
 */
object PaylibSupport {
    @JvmStatic
    fun isPaylibAvailable(): Boolean = FeatureChecks.isLyfPayEnabled() && DeviceSupport.isNfcAbiSupported

    /** The session's menu page for the feature code named [type]; null when the user has none. */
    @JvmStatic
    fun findAuthentication(type: String): MenuEntry? =
        AppSession.config?.menuEntryHashMap?.entries?.firstOrNull { it.key.name == type }?.value
}

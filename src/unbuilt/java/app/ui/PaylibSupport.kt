package app.ui

/**
 * Paylib payments run through the LyfPay module and need an NFC-capable device.
 */
object PaylibSupport {
    @JvmStatic
    fun isPaylibAvailable(): Boolean = FeatureChecks.isLyfPayEnabled() && DeviceSupport.isNfcAbiSupported
}

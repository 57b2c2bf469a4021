package app.ui

/**
 * Device capabilities that decide how developer reports are sent.
 */
object ConnectivityConfig {
    /** Android version checks. */
    @JvmField
    val sdkVersion = SdkVersion

    /** Reports go straight to the local mail host only while the device is on Wi-Fi. */
    @JvmStatic
    fun isSupported(): Boolean = NetworkUtils.getNetworkType() == "wifi"
}

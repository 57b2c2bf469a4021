package app.ui

/**
 * The application's access to the web services. [connect] builds the shared HTTP client up
 * front, so the first request does not pay for it.
 */
open class NetworkClient {

    open fun connect() {
        Logger2.FontLoader.getDefaultClient()
    }

    /** The state of the device's network, for crash reports: connection type and operator. */
    open fun collectDiagnosisData(): String =
        "network=${NetworkUtils.getNetworkType()}, operator=${NetworkUtils.getOperatorName()}"
}

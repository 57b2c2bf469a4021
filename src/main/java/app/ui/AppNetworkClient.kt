package app.ui

/**
 * Network client of this app: besides the shared client it prepares the pinned client from the
 * certificate pins stored by an earlier start, when there are any.
 */
class AppNetworkClient : NetworkClient() {

    override fun connect() {
        super.connect()
        val pins = PinSource().loadPinMap()
        if (pins.isNotEmpty()) {
            Logger2.FontLoader.getPinnedClient(pins)
        }
    }
}

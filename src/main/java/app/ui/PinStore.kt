package app.ui

/**
 * Where the certificate pins are kept: the URL of the pinned host as [PinSource] stored it.
 */
object PinStore {

    /** The stored URL of the pinned host, or null before one is stored. */
    fun getStoredHost(): String? = PinSource().loadStoredUrl()
}

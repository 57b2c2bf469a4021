package app.ui

/**
 * Drops the cached preference keys (the derived password and key bytes, and the loaded keystore
 * key); they are rebuilt on next use.
 */
object KeyManager {
    @JvmStatic
    fun resetCache() {
        AppSession.resetCache()
        CryptoHelper.resetCache()
    }
}

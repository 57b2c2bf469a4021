package app.ui

import java.security.KeyStore

/**
 * Name of a key kept in the Android keystore.
 */
class KeyAlias(val name: String) {

    /** Removes the key from the Android keystore; nothing happens when there is none. */
    fun delete() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        if (keyStore.containsAlias(name)) {
            keyStore.deleteEntry(name)
        }
    }
}

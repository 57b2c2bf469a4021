/*
 * Carries one preference lookup: the plain key, the scheme used, the encrypted key, the raw stored
 * value and its decryption.
 */
package app.ui

class EncryptedEntry(
    val scheme: Scheme,
    val key: String,
    val decodedValue: String?,
    val encryptedKey: String?,
    val storedValue: String?
) {
    enum class Scheme(val value: Int) {
        DERIVATION_256(1),
        KEYSTORE_256(2)
    }
}

package app.ui

/**
 * How a preference key or value is encrypted: with an AES-256 key kept in the Android keystore,
 * or with an AES-256 key derived from the app's install secret ([AppSession.KeyCache]); ECB gives
 * the same output for the same input (used for lookup keys), CBC uses a random IV (values).
 */
enum class CipherAlgorithm(val transformation: String, val usesKeystore: Boolean) {
    KEYSTORE_256_ECB("AES/ECB/PKCS7Padding", true),
    KEYSTORE_256_CBC("AES/CBC/PKCS7Padding", true),
    DERIVATION_256_ECB("AES/ECB/PKCS5Padding", false),
    DERIVATION_256_CBC("AES/CBC/PKCS5Padding", false);

    val isCbc: Boolean
        get() = transformation.contains("/CBC/")
}

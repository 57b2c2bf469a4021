package app.ui

import com.google.gson.reflect.TypeToken

/**
 * Keeps the fingerprint-encrypted password of a user in step with the user's id and state.
 */
object BiometricKeyStore {

    private const val PASSWORD = "FINGERPRINT_PWD"
    private const val PASSWORD_IV = "FINGERPRINT_PWD_IV"

    /**
     * Moves the encrypted password saved for the authenticated user's current id to [newUserId],
     * for a user id migration.
     */
    fun migrateKey(newUserId: String) {
        val oldUserId = FingerprintPasswords.normalizeUserId(LoginRepository().authenticatedUser?.id) ?: return
        val password = PreferenceStore.getObjectHashed(PASSWORD, TypeToken.get(String::class.java), null, oldUserId)
        val iv = PreferenceStore.getObjectHashed(PASSWORD_IV, TypeToken.get(String::class.java), null, oldUserId)
        if (password != null && iv != null) {
            val newId = FingerprintPasswords.normalizeUserId(newUserId) ?: newUserId
            PreferenceStore.putObjectHashed(PASSWORD, password, newId)
            PreferenceStore.putObjectHashed(PASSWORD_IV, iv, newId)
            FingerprintPasswords.clearStoredPassword(oldUserId)
        }
    }

    /**
     * Marks the saved fingerprint credential of [userId] as usable again; without a saved
     * password the stale key is dropped so that a new one is made at the next registration.
     */
    fun restoreKey(userId: String) {
        if (BiometricHelper.hasCredential(userId)) {
            BiometricHelper.markCredentialSaved(userId)
        } else {
            BiometricHelper.enableCredential(userId)
        }
    }
}

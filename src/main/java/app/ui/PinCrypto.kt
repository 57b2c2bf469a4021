package app.ui

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the PIN code sent to the identification service: an AES key is derived from a
 * fresh nonce and the user's id, and the PIN is encrypted with it.
 */
object PinCrypto {

    private const val ITERATIONS = 10000

    /** A new random nonce, Base64 encoded. */
    fun generateNonce(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** AES-256 key derived (PBKDF2) from the user's id with the nonce as salt. */
    fun deriveKey(nonce: String, userId: String): SecretKey {
        val spec = PBEKeySpec(userId.toCharArray(), Base64.decode(nonce, Base64.NO_WRAP), ITERATIONS, 256)
        val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return SecretKeySpec(encoded, "AES")
    }

    /**
     * Encrypts [pin] with AES-GCM; the IV comes from the nonce and the user id is authenticated
     * with it. The result is Base64 encoded.
     */
    fun encrypt(userId: String, pin: String?, nonce: String, key: SecretKey): String {
        val iv = MessageDigest.getInstance("SHA-256").digest(Base64.decode(nonce, Base64.NO_WRAP)).copyOf(12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        cipher.updateAAD(userId.toByteArray(Charsets.UTF_8))
        val encrypted = cipher.doFinal((pin ?: "").toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    fun encodeKey(key: SecretKey): String = Base64.encodeToString(key.encoded, Base64.NO_WRAP)

    /** The id of the saved user who logs in with a fingerprint, if any. */
    fun getBiometricUserId(): String? =
            LoginRepository.getSavedUsers().firstOrNull { it.type == Account.Type.FINGERPRINT }?.id
}

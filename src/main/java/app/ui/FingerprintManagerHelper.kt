package app.ui

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.gson.reflect.TypeToken
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Runs fingerprint authentications bound to keystore keys that need the user's fingerprint.
 */
@Suppress("DEPRECATION")
object FingerprintManagerHelper {

    private const val KEY_STORE = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

    private var cancellationSignal: CancellationSignal? = null

    private val manager: FingerprintManager?
        get() = Res.getContext().getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

    /**
     * True when the device can use fingerprint login: it has the sensor and an enrolled finger, and
     * the start-up detection found no compromise ([deviceCompromised], its primary finding).
     */
    fun isSupported(deviceCompromised: Boolean): Boolean {
        val fingerprintManager = manager ?: return false
        return !deviceCompromised && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()
    }

    /** Stops the authentication in progress, if any. */
    fun clear() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    /**
     * Asks for the fingerprint of [userId]; with [create] the user's fingerprint key is made first.
     */
    fun startAuthentication(userId: String, create: Boolean, callback: FingerprintManager.AuthenticationCallback) {
        val alias = FingerprintPasswords.fingerprintKey(userId).name
        val key = if (create) createKey(alias) else loadKey(alias)
        authenticate(Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }, callback)
    }

    /**
     * Asks for the fingerprint to unlock the password cipher of [userId]: for encryption with a
     * new key when [encrypt] is set, else for decryption with the saved IV.
     */
    fun startCipherAuthentication(userId: String, encrypt: Boolean, callback: FingerprintManager.AuthenticationCallback) {
        val alias = FingerprintPasswords.passwordKey(userId).name
        val cipher = Cipher.getInstance(TRANSFORMATION)
        if (encrypt) {
            cipher.init(Cipher.ENCRYPT_MODE, createKey(alias))
        } else {
            val iv = PreferenceStore.getObjectHashed("FINGERPRINT_PWD_IV", TypeToken.get(String::class.java), null, userId)
                    ?: throw IllegalStateException("No saved password for this user")
            cipher.init(Cipher.DECRYPT_MODE, loadKey(alias), IvParameterSpec(Base64.decode(iv, 0)))
        }
        authenticate(cipher, callback)
    }

    private fun authenticate(cipher: Cipher, callback: FingerprintManager.AuthenticationCallback) {
        val fingerprintManager = manager ?: throw IllegalStateException("No fingerprint hardware")
        clear()
        val signal = CancellationSignal()
        cancellationSignal = signal
        fingerprintManager.authenticate(FingerprintManager.CryptoObject(cipher), signal, 0, callback, null)
    }

    private fun createKey(alias: String): SecretKey {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .build()
        )
        return generator.generateKey()
    }

    private fun loadKey(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE)
        keyStore.load(null)
        return keyStore.getKey(alias, null) as SecretKey
    }
}

/*
 * Guards a password with fingerprint-backed ciphers. encryptRobust starts cipher authentication,
 * and RetryingAuthCallback encrypts the text and passes the ciphertext and IV to the listener.
 * storeEncryptedPassword saves both as Base64 under user-hashed keys. decryptRobust later
 * authenticates, and DecryptCallback reads that stored ciphertext and decrypts it. Both paths
 * restart on an "Invalid operation handle" failure while their retry count stays above zero, and
 * user ids are uppercased before use.
 */
package app.ui

import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import com.ei.utils.fingerprint.EiFingerprintListener
import com.google.gson.reflect.TypeToken
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import org.json.JSONArray
import org.json.JSONObject

class FingerprintPasswords constructor(
    var primaryConfig: ConfigStore?,
    var secondaryConfig: ConfigStore?,
    var keyConfig: ColorValue?,
    var ivConfig: ColorValue?
) {
    internal constructor() : this(null, null, null, null)
    /**
     * plainText is what gets encrypted. password is what a retry passes back to encryptRobust, and
     * encryptRobust fills it with its own plainText argument.
     */
    private class RetryingAuthCallback(
        private val authListener: AuthListener,
        private val plainText: String,
        private val userId: String,
        private val retriesLeft: Int,
        private val password: String?
    ) : FingerprintCallbackAdapter(authListener as EiFingerprintListener) {

        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            try {
                val cipher = result.cryptoObject.cipher
                val encrypted = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
                // The IV is read from the cipher after doFinal. Decryption needs it, so it is
                // handed to the listener together with the ciphertext.
                val params = result.cryptoObject.cipher.parameters
                val iv = params.getParameterSpec(IvParameterSpec::class.java).iv
                authListener.onEncrypted(userId, encrypted, iv)
            } catch (e: IllegalBlockSizeException) {
                // An invalid operation handle starts the encryption again while retries remain
                if ((e.cause)?.message == "Invalid operation handle") {
                    // Each retry lowers the count. With maxRetries 2, the counts run 2, 1, 0,
                    // giving at most three authentication attempts before onFailure.
                    if (retriesLeft > 0) {
                        encryptRobust(userId, password, retriesLeft - 1, authListener)
                    } else {
                        authListener.onFailure(e)
                    }
                } else {
                    authListener.onFailure(e)
                }
            }
        }
    }
    companion object {
        fun registerFingerprint(userId: String?, listener: AuthListener) {
            normalizeUserId(userId)?.let { actualUser ->
                try {
                    // A null userId never reaches authentication; the listener gets a
                    // NullPointerException instead. After a successful authentication,
                    // RegisterCallback only calls onSuccess.
                    FingerprintManagerHelper.startAuthentication(actualUser, true, RegisterCallback(listener))
                } catch (e: Exception) {
                    listener.onFailure(e)
                }
            } ?: listener.onFailure(NullPointerException("We cannot register a null UserID "))
        }

        fun encryptRobust(userId: String?, plainText: String?, maxRetries: Int, listener: AuthListener) {
            // runWithUserId receives the normalized id and the plain text. If it yields null, the
            // listener is told through a NullPointerException.
            AccountRepository.runWithUserId(normalizeUserId(userId), plainText) { user, pwd ->
                try {
                    FingerprintManagerHelper.startCipherAuthentication(user, true, RetryingAuthCallback(listener, pwd, user, maxRetries, plainText))
                } catch (e: Exception) {
                    listener.onFailure(e)
                }
            } ?: listener.onFailure(NullPointerException("We cannot register a null UserID "))
        }

        fun decryptPassword(userId: String?, listener: BaseFingerprintListener) {
            // Authenticates without decrypting; success only calls the listener's onStart. A null
            // userId returns without any callback. isInstance also matches subclasses of the three
            // key exceptions, and those go to onError rather than onFailure.
            normalizeUserId(userId)?.let { actualUser ->
                try {
                    FingerprintManagerHelper.startAuthentication(actualUser, false, SimpleAuthCallback(listener))
                } catch (e: Exception) {
                    if (Class.forName("java.security.InvalidKeyException").isInstance(e) || Class.forName("java.security.KeyStoreException").isInstance(e) ||
                        Class.forName("java.security.UnrecoverableKeyException").isInstance(e)) {
                        listener.onError(e)
                    } else {
                        listener.onFailure(e)
                    }
                }
            }
        }

        fun decryptRobust(userId: String?, maxRetries: Int, listener: BaseFingerprintListener) {
            // The same null handling and exception split as decryptPassword, but DecryptCallback
            // reads and decrypts the stored password after authentication.
            normalizeUserId(userId)?.let { actualUser ->
                try {
                    FingerprintManagerHelper.startCipherAuthentication(actualUser, false, DecryptCallback(listener, actualUser, maxRetries))
                } catch (e: Exception) {
                    if (Class.forName("java.security.InvalidKeyException").isInstance(e) || Class.forName("java.security.KeyStoreException").isInstance(e) ||
                        Class.forName("java.security.UnrecoverableKeyException").isInstance(e)) {
                        listener.onError(e)
                    } else {
                        listener.onFailure(e)
                    }
                }
            }
        }

        fun normalizeUserId(userId: String?): String? {
            // The result depends on the default locale. For example, "ab12" becomes "AB12".
            return userId?.uppercase(Locale.getDefault())
        }

        fun removeKey(userId: String) {
            // The three algorithm and provider exceptions are only logged. Any other exception is
            // rethrown to the caller.
            try {
                passwordKey(userId).delete()
            } catch (e: Exception) {
                if (Class.forName("java.security.InvalidAlgorithmParameterException").isInstance(e) || Class.forName("java.security.NoSuchProviderException").isInstance(e) ||
                    Class.forName("java.security.NoSuchAlgorithmException").isInstance(e)) {
                    AnimUtils.logError(e)
                } else {
                    throw e
                }
            }
        }

        fun storeEncryptedPassword(userId: String, encoded: ByteArray, ivEncoded: ByteArray) {
            // The id is used exactly as given, while hasStoredPassword and clearStoredPassword
            // uppercase theirs. Callers must pass a normalized id for these entries to be found.
            // Flag 0 is Base64.DEFAULT.
            PreferenceStore.putObjectHashed("FINGERPRINT_PWD", Base64.encodeToString(encoded, 0), userId)
            PreferenceStore.putObjectHashed("FINGERPRINT_PWD_IV", Base64.encodeToString(ivEncoded, 0), userId)
        }

        fun hasStoredPassword(userId: String): Boolean {
            val normalizedId = normalizeUserId(userId) ?: return false
            val pwd: String? = PreferenceStore.getObjectHashed("FINGERPRINT_PWD", TypeToken.get(String::class.java), null, normalizedId)
            val iv: String? = PreferenceStore.getObjectHashed("FINGERPRINT_PWD_IV", TypeToken.get(String::class.java), null, normalizedId)
            // True only when both the ciphertext and its IV are stored. Either one alone counts as
            // absent.
            if (pwd != null) {
                return iv != null
            }
            return false
        }

        fun clearStoredPassword(userId: String) {
            normalizeUserId(userId)?.let { normalizedId ->
                PreferenceStore.removeHashed("FINGERPRINT_PWD", normalizedId)
                PreferenceStore.removeHashed("FINGERPRINT_PWD_IV", normalizedId)
            }
        }

        fun passwordKey(userId: String): KeyAlias {
            // Alias is the prefix joined directly to the id, so "AB12" gives
            // "FINGERPRINT_PWDAB12".
            return KeyAlias("FINGERPRINT_PWD$userId")
        }

        fun fingerprintKey(userId: String): KeyAlias {
            return KeyAlias("FINGERPRINT$userId")
        }

        /**
         * Recursively converts a JSON array: nested arrays become lists and objects become maps
         * through FragmentUtils.jsonToMap. For example, [1,[2],{"a":3}] becomes a list of 1, a
         * list holding 2, and a map. Other values are added as they are.
         */
        internal fun toList(jsonArray: JSONArray): List<Any?> {
            val list = mutableListOf<Any?>()
            for (i in 0 until jsonArray.length()) {
                var value = jsonArray.get(i)
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = FragmentUtils.jsonToMap(value)
                }
                list.add(value)
            }
            return list
        }

        fun <T> List<T>?.isNullOrEmpty(): Boolean {
            return this == null || this.isEmpty()
        }
    }
    private class SimpleAuthCallback(
        private val fingerprintListener: BaseFingerprintListener
    ) : FingerprintCallbackAdapter(fingerprintListener as EiFingerprintListener) {

        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            // Errors thrown by the listener's onStart are logged and not passed back into the
            // fingerprint callback.
            try {
                fingerprintListener.onStart()
            } catch (e: Exception) {
                AnimUtils.logError(e)
            }
        }
    }
    private class DecryptCallback(
        private val fingerprintListener: BaseFingerprintListener,
        private val userId: String,
        private val retriesLeft: Int
    ) : FingerprintCallbackAdapter(fingerprintListener as EiFingerprintListener) {

        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            try {
                // The stored Base64 ciphertext for userId is read, with "" used when none exists,
                // and then decoded and decrypted.
                val encoded = PreferenceStore.getObjectHashed("FINGERPRINT_PWD", TypeToken.get(String::class.java), "", userId) as String
                val cipher = result.cryptoObject.cipher
                fingerprintListener.onMessage(String(cipher.doFinal(Base64.decode(encoded, 0)), Charsets.UTF_8))
            } catch (e: IllegalBlockSizeException) {
                val message = (e.cause)?.message
                // "Key user not authenticated" goes to onError without a retry. "Invalid operation
                // handle" restarts decryptRobust while retries remain.
                if (message == "Key user not authenticated") {
                    fingerprintListener.onError(e)
                } else if (message == "Invalid operation handle") {
                    if (retriesLeft > 0) {
                        decryptRobust(userId, retriesLeft - 1, fingerprintListener)
                    } else {
                        fingerprintListener.onFailure(e)
                    }
                } else {
                    fingerprintListener.onFailure(e)
                }
            } catch (e: Exception) {
                // Any exception other than IllegalBlockSizeException is logged and reported to
                // the listener as a failure.
                AnimUtils.logError(e)
                fingerprintListener.onFailure(e)
            }
        }
    }
    private class RegisterCallback(
        private val authListener: AuthListener
    ) : FingerprintCallbackAdapter(authListener as EiFingerprintListener) {

        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            // Registration needs no cipher work; a successful authentication alone counts as
            // success.
            authListener.onSuccess()
        }
    }
}

package app.ui

import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.PBEKeySpec

object AppSession {
    object DesKeyHolder {
        val desKey: SecretKey?
            get() = desKeyLazy.value
        /**
         * Built once on first access; a failed derivation leaves null here for the rest of the
         * process.
         */
        private val desKeyLazy = lazy {
            try {
                SecretKeyFactory.getInstance("DESede")
                    .generateSecret(DESedeKeySpec(KeyCache.deriveKeyBytes()))
            }
            catch(e: Exception) {
                // Only these exception types are logged; any other failure also yields null, but
                // silently.
                e.takeIf { ex ->
                    ex is InvalidKeySpecException ||
                            ex is NoSuchAlgorithmException ||
                            ex is InvalidKeyException ||
                            ex is NullPointerException
                }
                    ?.run { AnimUtils.logError(ex = e) }
                null
            }
        }
    }

    object KeyCache {
        var keyBytes: ByteArray? = null

        // Password for the key derivation, built once and cached until reset
        var keyString: String? = null
            get() {
                // Rebuilt on the next read after resetCache clears it.
                if (field == null) {
                    field = BaseApplication.context.let {
                        "=?Yp4+`ag;{FG=J" + AccountRepository.keyComponent(it) + PreferenceStore.prefsName + loadInstallId()
                    }
                }
                return field
            }
            set(value) {
                field = value
            }

        private fun loadSalt(): ByteArray? = saltLazy.value
        /**
         * The salt is 32 random bytes made on first use and saved, so later runs derive the same
         * key; it is null when preferences are unavailable.
         */
        private val saltLazy = lazy {
            PreferenceStore.preferences?.let { preferences ->
                preferences.getString("<-{+`:-;?]~@]~({", null)
                    .let {
                        if (it == null)
                            ByteArray(32)
                                .also { byteArray ->
                                    SecureRandom().nextBytes(byteArray)
                                    preferences.edit()
                                        .putString(
                                            "<-{+`:-;?]~@]~({",
                                            Base64.encodeToString(
                                                byteArray,
                                                Base64.NO_WRAP
                                            )
                                        )
                                        .apply()
                                }
                        else Base64.decode(it, Base64.NO_WRAP)
                    }
            }
        }

        private fun loadInstallId(): String? = installIdLazy.value

        /**
         * Generated once and persisted, so the derived password stays stable across launches.
         */
        private val installIdLazy = lazy {
            PreferenceStore.preferences?.let { preferences ->
                preferences.getString("%wv+?x#t@3+ye&f", null)
                    ?: UUID.randomUUID().toString().also { randomUuid ->
                        preferences.edit().putString("%wv+?x#t@3+ye&f", randomUuid).apply()
                    }
            }
        }

        // Derives the key bytes with PBKDF2 from keyString and the stored salt; cached until reset
        fun deriveKeyBytes(): ByteArray? {
            // Only a successful derivation is cached; a failure leaves null, so the next call
            // tries again.
            if (keyBytes == null)
                keyBytes =
                    try {
                        // 256 bits gives 32 bytes; DESedeKeySpec uses the first 24 of them.
                        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                            .generateSecret(
                                PBEKeySpec(
                                    keyString?.toCharArray(),
                                    loadSalt(),
                                    1_024,
                                    256
                                )
                            ).encoded
                    }
                    catch(e: Exception) {
                        e.takeIf { ex ->
                            ex is NoSuchAlgorithmException ||
                                    ex is InvalidKeySpecException ||
                                    ex is NullPointerException
                        }
                            ?.run { AnimUtils.logError(ex = e) }
                        null
                    }
            return keyBytes
        }
    }

    /**
     * Salt, install id and an already built desKey are kept; only the password and key bytes are
     * rebuilt.
     */
    fun resetCache() {
        KeyCache.keyBytes = null
        KeyCache.keyString = null
    }

}

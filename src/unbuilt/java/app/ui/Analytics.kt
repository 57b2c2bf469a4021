package app.ui

import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyProperties
import android.widget.Toast
import android.security.keystore.KeyProtection
import com.google.gson.reflect.TypeToken
import java.security.KeyStore
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Analytics calls of the login and confirmation screens, and the per-user confirmation secret:
 * kept in the Android keystore when it could be imported there, otherwise as hex in the user's
 * preferences.
 */
class Analytics {

    /** Short messages shown over the current screen. */
    object ToasterFactory {
        @JvmStatic
        fun create(title: String?, message: String?) {
            val text = listOfNotNull(title, message).joinToString("\n")
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(Res.getContext(), text, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private const val KEYSTORE = "AndroidKeyStore"
        private const val SECRET_KEY = "SECRET_KEY_KEY"
        private const val ALIAS_PREFIX = "confirmation_secret_"

        private var pendingData: PendingData? = null

        private fun alias(uniqueId: String) = ALIAS_PREFIX + uniqueId

        private fun keyStore(): KeyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }

        /** The user whose transactions are looked up outside a session. */
        @JvmStatic
        val currentUserId: String?
            get() = AuthHelper.getCurrentUniqueId()

        /** True when the keystore holds a secret for this user. */
        @JvmStatic
        fun hasValue(uniqueId: String): Boolean = keyStore().containsAlias(alias(uniqueId))

        /** Imports the secret into the keystore for HMAC-SHA256 signing; null when that fails. */
        @JvmStatic
        fun wrapSecretKey(keySpec: SecretKeySpec, uniqueId: String): SecretKey? = try {
            val store = keyStore()
            store.setEntry(
                alias(uniqueId),
                KeyStore.SecretKeyEntry(keySpec),
                KeyProtection.Builder(KeyProperties.PURPOSE_SIGN).build()
            )
            store.getKey(alias(uniqueId), null) as? SecretKey
        } catch (e: Exception) {
            Logger.error("Analytics ${e.message}")
            null
        }

        /** The secret stored in the preferences as hex, if any. */
        @JvmStatic
        fun readSecret(uniqueId: String): String? =
            AppPrefs.getValue(SECRET_KEY, TypeToken.get(String::class.java), null, uniqueId)

        /** The raw secret in hex; a keystore secret has no raw form. */
        @JvmStatic
        fun getRawKey(uniqueId: String): String? = readSecret(uniqueId)

        /** The keystore secret of the user, if any. */
        @JvmStatic
        fun getBackupKey(uniqueId: String): SecretKey? =
            if (hasValue(uniqueId)) keyStore().getKey(alias(uniqueId), null) as? SecretKey else null

        @JvmStatic
        fun removeKey(uniqueId: String) {
            val store = keyStore()
            if (store.containsAlias(alias(uniqueId))) store.deleteEntry(alias(uniqueId))
        }

        /** Derives the key inside the keystore: hex HMAC-SHA256 of the salt and master salt. */
        @JvmStatic
        fun deriveKeyViaAnalytics(uniqueId: String, masterSalt: String?, salt: String): String {
            val key = getBackupKey(uniqueId) ?: throw IllegalStateException("No keystore secret")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(key)
            mac.update(salt.toByteArray(Charsets.UTF_8))
            masterSalt?.let { mac.update(it.toByteArray(Charsets.UTF_8)) }
            return AuthHelper.toHex(mac.doFinal())
        }

        /** The tracker follows the federation of the logged-in user. */
        @JvmStatic
        fun setFederation(site: SiteType) = AnalyticsTracker.setConsent(site)

        /** Keeps the contract check answer received after login. */
        @JvmStatic
        fun setPendingData(data: PendingData) {
            pendingData = data
        }

        @JvmStatic
        fun show(titleRes: Int, messageRes: Int) = ToasterFactory.create(Res.getString(titleRes), Res.getString(messageRes))

        @JvmStatic
        fun putParam(key: String, value: String?) = AnalyticsTracker.putParam(key, value)

        /** Sends [message] as an analytics event. */
        @JvmStatic
        fun track(message: String) = AnalyticsTracker.logEvent(message, emptyMap())

        @JvmStatic
        fun trackScreen(pageRes: Int, functionRes: Int, domainRes: Int) {
            AnalyticsTracker.trackPageByFunctionRes(pageRes, functionRes, domainRes)
        }

        @JvmStatic
        fun trackClick(categoryRes: Int, actionRes: Int, labelRes: Int, pageRes: Int, functionRes: Int, domainRes: Int) {
            AnalyticsTracker.trackInteractionRes(categoryRes, actionRes, labelRes, pageRes, functionRes, domainRes)
        }
    }
}

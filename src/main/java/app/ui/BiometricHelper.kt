/*
 * Manages fingerprint credentials, authentication types and credential analytics through static
 * companion functions. Stored credentials are keyed by a string and handled through
 * FingerprintPasswords, which encrypts, decrypts, checks for and clears them; the signed-in user
 * comes from AccountStore. setAuthType saves the account with its new type and then removes the
 * credential stored under its uniqueId, so switching the type also drops the saved credential.
 * showErrorMessage sends each credential event to AnalyticsTracker and CrashReporter, built from
 * the same three strings.
 */
package app.ui

import androidx.annotation.StringRes
import com.cic_prod.epasal.R

class BiometricHelper {

    companion object {

        @JvmStatic
        fun isBiometricEnabledFor(key: String) = hasCredential(key)

        /**
         * Whether fingerprint authentication can be used; false when the check throws.
         */
        fun isFingerprintUsable(): Boolean {
            val preferences = AppPreferences.getInstance()
            return try {
                // All three checks must pass, and preferences.isEnabled must be false; a null
                // settingsFlag is passed on as false.
                AppConfig.isFingerprintCapable()
                        && !preferences.isEnabled
                        && FingerprintManagerHelper.isSupported(preferences.settingsFlag == true)
            } catch (de: Exception) {
                false
            }
        }

        fun isCurrentMethodFingerprint() : Boolean {
            val user = AccountStore().authenticatedUser
            return isFingerprintType(user)
        }

        fun isFingerprintType(account: Account?): Boolean {
            // A blocked configuration overrides the account's type, and a null account gives
            // false.
            return !AppConfig.isBiometricBlocked()
                    && account?.type == Account.AuthType.FINGERPRINT
        }

        fun disableBiometrics() {
            FingerprintManagerHelper.clear()
        }

        fun resetSignInMethod() {
            val user = AccountStore().authenticatedUser
            // With no authenticated user nothing changes; otherwise the type is recomputed by
            // getAuthTypeFor and the stored credential is removed.
            user?.apply {
                setAuthType(this)
            }
        }

        /**
         * The enrollment check comes first: an account that is not enrolled gets DEFAULT even when
         * the app is PIN-only, and an enrolled account gets PIN_CODE under PIN-only.
         */
        fun getAuthTypeFor(account: Account) = when {
                !MobileConfirmationManager.isEnrolled(account.uniqueId) -> Account.AuthType.DEFAULT
                AppConfig.isPinOnly() -> Account.AuthType.PIN_CODE
                else -> Account.AuthType.PASSWORD_AND_PIN_CODE
            }

        fun setAuthType(account: Account, type: Account.Type = getAuthTypeFor(account)) {
            // The update text is cleared before saving, so the saved account no longer carries it.
            account.requiresFingerprintUpdateText = null
            account.type = type
            AccountStore.saveAuthenticatedUser(account)

            // The credential is removed after the account is saved; with a null uniqueId any
            // stored credential is left in place.
            account.uniqueId?.let { removeCredential(it) }
        }

        /**
         * Decrypts the stored credential, with 3 retries when [usePassword] is set.
         */
        fun authenticate(encryptKey: String?,
                         usePassword: Boolean,
                         listener: BaseFingerprintListener
        ) {
            if (usePassword) {
                FingerprintPasswords.decryptRobust(encryptKey, 3, listener)
            } else {
                FingerprintPasswords.decryptPassword(encryptKey, listener)
            }
        }

        /**
         * Encrypts [password] with 3 retries when [usePassword] is set, otherwise registers the fingerprint.
         */
        fun verifyCredential(encryptKey: String?,
                             password: String?,
                             usePassword: Boolean,
                             listener: AuthListener
        ) {
            if (usePassword) {
                FingerprintPasswords.encryptRobust(encryptKey, password, 3, listener)
            } else {
                FingerprintPasswords.registerFingerprint(encryptKey, listener)
            }
        }

        fun removeCredential(key: String) {
            FingerprintPasswords.clearStoredPassword(key)
        }

        fun hasCredential(key: String) = FingerprintPasswords.hasStoredPassword(key)

        fun enableCredential(key: String) {
            FingerprintPasswords.removeKey(key)
        }

        /**
         * Tracks and logs a credential event.
         *
         * @param resourceId resource ID of what happened when authenticating
         * @param usePassword whether the password credential type is reported instead of the fingerprint one
         */
        fun showErrorMessage(@StringRes resourceId: Int,
                             usePassword: Boolean,
                             level: LogLevel,
                             throwable: Throwable? = null) {
            // The password label is chosen when usePassword is set, and the fingerprint label
            // otherwise.
            val credentialType = Res.getString2(
                when {
                    usePassword -> R.string.belvo_analytics_password
                    else -> R.string.belvo_analytics_fingerprint
                }
            )

            AnalyticsTracker.trackEvent(
                category = Res.getString2(R.string.belvo_analytics_credential)
                , action = credentialType
                , label = Res.getString2(resourceId)
            )

            // The same three strings are joined with dots, so the log reads as credential, then
            // type, then outcome.
            val formattedMessage = Res.getString2(R.string.belvo_analytics_credential) + "." + credentialType + "." + Res.getString2(resourceId)
            CrashReporter.log(formattedMessage, level, throwable)
        }

        fun markCredentialSaved(key: String?) {
            // Clears the credential flag for the key, then reports a fingerprint success at INFO
            // level.
            AccountStore.setCredentialFlag(key, false)
            showErrorMessage(R.string.belvo_analytics_credential_successful, false, LogLevel.INFO)
        }
    }

}

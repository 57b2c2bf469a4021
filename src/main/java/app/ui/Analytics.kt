package app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R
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

        /** Records the event [eventRes] on the page [pageRes] (both analytics names). */
        @JvmStatic
        fun showToast(eventRes: Int, pageRes: Int) = AnalyticsTracker.trackEvent(
            Res.getString(pageRes), Res.getString(eventRes), Res.getString(eventRes), Res.getString(pageRes)
        )

        /**
         * Page view of a PIN code form: the step (new PIN or its confirmation) as page, with the
         * PIN action and the security process it runs in.
         */
        @JvmStatic
        fun trackPinCodeFlow(isConfirmation: Boolean, action: PinCodeAction?, process: PinFlowType?) {
            AnalyticsTracker.trackPageInFunction(
                Res.getString(if (isConfirmation) R.string.pin_code_confirmation_title else R.string.pin_code_title),
                action?.name.orEmpty(),
                process?.name.orEmpty()
            )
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

        /** Code of this application, sent with the device and service requests. */
        @JvmStatic
        val applicationCode: String
            get() = Res.getString(R.string.application_code)

        /** Explains the phone-state permission before the system asks for it. */
        @JvmStatic
        fun createConfig(context: Context?): PermissionConfig = PermissionConfig(
            Manifest.permission.READ_PHONE_STATE,
            R.string.permission_denied_phone_title.getString(),
            R.string.permission_denied_phone_body.getString(),
            theme = context?.let { ThemeAttributeReader(it).getResourceId(19, 2131820562) } ?: 0,
            accept = R.string.btn_continue.getString(),
            cancel = R.string.btn_back.getString()
        )

        @JvmStatic
        fun permissionCallback(context: Context?): PermissionConfig = createConfig(context)

        /** Shows [message] over [activity]; the session is the one the message was received in. */
        @JvmStatic
        fun showMessage(activity: Activity?, session: SessionManager, message: String) =
            showBlockedDialog(activity, session.isSessionActive, message)

        /**
         * Tells the user that mobile confirmation is blocked, with one button closing the dialog.
         * The dialog is the same in and out of a session; it is shown from request callbacks, so
         * the transaction may commit after the state was saved.
         */
        @JvmStatic
        fun showBlockedDialog(activity: Activity?, sessionActive: Boolean, message: String) {
            val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
            Dialogs.messageDialog(message = message, positiveButton = Res.getString(R.string.ok))
                .showDialog(manager, message, true)
        }

        /** Leaving the flow of [activity] ([screenType]) closes it, telling its caller it was cancelled. */
        @JvmStatic
        fun screenCallback(activity: Activity, screenType: PinFlowType): ((DialogSpec?) -> Unit)? = { _ ->
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        /** Asks to confirm leaving a flow: the confirmation title and message, cancel and ok. */
        private fun exitTexts(): ConfirmationTexts = ConfirmationTexts(
            Res.getString(R.string.action_confirmation_title),
            Res.getString(R.string.action_confirmation_message),
            Res.getString(R.string.cancel),
            Res.getString(R.string.OK)
        )

        @JvmStatic
        fun pinCodeTexts(): ConfirmationTexts = exitTexts()

        @JvmStatic
        fun securityTexts(): ConfirmationTexts = exitTexts()

        @JvmStatic
        fun enrolmentTexts(): ConfirmationTexts = exitTexts()

        @JvmStatic
        fun pinCodeTitle(): String = Res.getString(R.string.action_change_pincode_title)

        @JvmStatic
        fun securityTitle(): String = Res.getString(R.string.security_fragment_title)

        @JvmStatic
        fun enrolmentTitle(): String = Res.getString(R.string.action_enrollment_title)

        /** Name of the saved user [uniqueId], shown over the password asked before a PIN reset. */
        @JvmStatic
        fun titleFor(uniqueId: String?): String? = findAccount(uniqueId)?.fullName

        /** Login id of the saved user [uniqueId]; without it the password cannot be asked. */
        @JvmStatic
        fun subtitleFor(uniqueId: String?): String? = findAccount(uniqueId)?.id

        /** Page view of the screen starting the PIN code [action] (a change, or the reset of a forgotten code). */
        @JvmStatic
        fun reportPinCodeAction(action: PinCodeAction?) {
            AnalyticsTracker.trackPageInFunction(
                Res.getString(if (action == PinCodeAction.CHANGE_PIN_CODE) R.string.title_change_user_pin else R.string.secure_payment_pin_code_title),
                action?.name.orEmpty(),
                PinFlowType.PIN_CODE_MODIFICATION.name
            )
        }

        /** The saved user with this unique id (compared ignoring case), if any. */
        @JvmStatic
        fun findAccount(uniqueId: String?): Account? =
            LoginRepository.getSavedUsersList().firstOrNull { it.uniqueId.equals(uniqueId, ignoreCase = true) }

        /**
         * Asks [account]'s user to confirm with the [messageRes] message: the ok button runs
         * [onConfirm]; either button then runs [onClose].
         */
        @JvmStatic
        fun showConfirmDialog(
            activity: FragmentActivity,
            account: Account?,
            messageRes: Int,
            okRes: Int,
            cancelRes: Int,
            onConfirm: () -> Unit,
            onClose: () -> Unit
        ) {
            ChoiceDialog.createChoiceDialog(
                account?.fullName,
                Res.getString(messageRes),
                Res.getString(cancelRes),
                Res.getString(okRes),
                { onClose() },
                { onConfirm(); onClose() }
            ).showDialog(activity.supportFragmentManager, "CONFIRM_DIALOG", true)
        }

        /** Ends the session and restarts on the login screen from [context]. */
        @JvmStatic
        fun resetSession(context: Context) {
            SessionManager.clearSession()
            SessionManager.getDisconnectIntent(false)?.let {
                context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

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

        /** Reports that the PIN code [action] (a change, or the reset of a forgotten one) went through. */
        @JvmStatic
        fun trackUserSession(action: PinCodeAction?) {
            action?.let { track(it.name) }
        }

        /** Page view of the list of the user's enrolled devices: read-only once this phone is enrolled. */
        @JvmStatic
        fun trackEnrolmentOptions(readOnly: Boolean?) {
            AnalyticsTracker.trackPageInFunction(Res.getString(R.string.action_enrollment_title),
                Res.getString(if (readOnly == true) R.string.xtag_space_enroled else R.string.analytics_category_enrolment),
                Res.getString(R.string.analytics_client))
        }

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

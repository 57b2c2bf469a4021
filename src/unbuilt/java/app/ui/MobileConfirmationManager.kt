package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.reflect.TypeToken

/**
 * Mobile confirmation of transactions: the device enrolment of each user, the per-user flags kept
 * for it, and the messages shown to the user.
 */
class MobileConfirmationManager {

    /** The user must enrol this device before going on. */
    fun isMobileConfirmationForced(): Boolean = AppConfig.isMobileConfirmationForced()

    fun hasMobilePaci(): Boolean = FeatureChecks.hasMobilePaci()

    /** Transactions to confirm exist only for an enrolled current user. */
    fun canFindTransactions(): Boolean = isMobileConfirmationActive() && isEnrolled(AuthHelper.getCurrentUniqueId())

    /** Tells the user with the given message; a failure is logged and reported when asked. */
    @JvmOverloads
    fun showError(messageId: Int, reportCrash: Boolean = false, e: Exception? = null) {
        e?.let { Logger.error("MobileConfirmationManager ${it.message}") }
        if (reportCrash && e != null) {
            CrashReporter.log(e.toString(), LogLevel.ERROR)
        }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(Res.getContext(), Res.getString(messageId), Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val MIGRATED_TO_CONFIRMATION = "MIGRATED_TO_CONFIRMATION"
        private const val AUTH_CLIENT_STATE = "AUTH_CLIENT_STATE"

        @JvmStatic
        fun isEnabled(): Boolean = BottomNavigation.helper.isEnabled("MOBILE_CONFIRMATION")

        /** Enabled in the app and granted by the logged-in user's profile. */
        @JvmStatic
        fun isMobileConfirmationActive(): Boolean = isEnabled() && AppConfig.isModuleEnabled(AppModule.PSH)

        /** Eligibility for the enrolment tutorial is asked only for a user not enrolled yet. */
        @JvmStatic
        fun canCheckEligibility(): Boolean = isMobileConfirmationActive() && !isEnrolled(AuthHelper.getCurrentUniqueId())

        @JvmStatic
        fun isEnrolled(uniqueId: String?): Boolean = ReinforcedLoginManager.isEnrolled(uniqueId)

        @JvmStatic
        fun isUniqueIdMissing(): Boolean = AuthHelper.getCurrentUniqueId().isNullOrEmpty()

        /** True when this user is enrolled and no other saved account shares the enrolment. */
        @JvmStatic
        fun isOnlyEnrolmentForUser(uniqueId: String?): Boolean = isEnrolled(uniqueId) &&
                LoginRepository.getAllUsers().count { it.uniqueId.equals(uniqueId, ignoreCase = true) } <= 1

        /** Drops the user's enrolment from this device and records why. */
        @JvmStatic
        fun removeEnrolment(uniqueId: String?, reasonId: Int, messageId: Int) {
            AuthHelper.resetEnrolment(uniqueId)
            ReinforcedLoginManager.reportSecurityIssue(uniqueId, Res.getString(messageId), reasonId)
        }

        /** Records that the user dismissed a security error. */
        @JvmStatic
        fun trackDismiss(uniqueId: String?, reasonId: Int, messageId: Int) {
            ReinforcedLoginManager.reportSecurityIssue(uniqueId, Res.getString(messageId), reasonId)
        }

        @JvmStatic
        fun isMigratedToConfirmation(uniqueId: String?): Boolean = uniqueId != null &&
                PreferenceStore.getObjectHashed(MIGRATED_TO_CONFIRMATION, TypeToken.get(Boolean::class.javaObjectType), false, uniqueId) == true

        @JvmStatic
        fun storeMigrationFlag(uniqueId: String?, migrated: Boolean) {
            uniqueId?.let { PreferenceStore.putObjectHashed(MIGRATED_TO_CONFIRMATION, migrated, it) }
        }

        /** Keeps the authentication client state the server set for this user. */
        @JvmStatic
        fun storeAuthState(uniqueId: String?, state: String?) {
            uniqueId?.let { PreferenceStore.putObjectHashed(AUTH_CLIENT_STATE, state, it) }
        }

        /** Users migrated to mobile confirmation talk to version 5 of the services. */
        @JvmStatic
        fun isWsVersion5(uniqueId: String?): Boolean = isMigratedToConfirmation(uniqueId)

        /** A secret held in the keystore cannot be read out, so keys are derived inside it. */
        @JvmStatic
        fun useLegacyKdf(uniqueId: String?): Boolean = uniqueId != null && Analytics.hasValue(uniqueId)
    }
}

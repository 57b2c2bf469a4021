package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.reflect.TypeToken

/**
 * Reinforced login: device enrolment state of the saved users, PIN activation flags and the
 * enrolment check run after login.
 */
class ReinforcedLoginManager {

    /**
     * Checks the enrolment of this device for the current user; a success carries an
     * [EnrolmentResponse] telling whether the user is enrolled and must see the tutorial.
     */
    fun retrieveTokenStream(): ReactiveRequest {
        val uniqueId = AuthHelper.getCurrentUniqueId()
        val request = EnrolmentCheckRequest(AuthHelper.getDeviceId(), AuthHelper.getAleaKey(uniqueId))
        return ReactiveRequest(RequestId("RETRIEVE_TOKEN_STREAM_ID"), request.toObservable().map { result ->
            if (result is AuthSuccess) {
                val status = (result.response as ApiResponse).status
                // A user who is not enrolled yet is sent to the enrolment tutorial when a code can
                // be delivered to him.
                val eligible = status.otpAvailabilityResult?.isAvailable != false
                AuthSuccess(EnrolmentResponse(!status.isEnrolled, eligible, status))
            } else {
                result
            }
        })
    }

    /** Logs the failure and tells the user with the given message. */
    fun showError(messageId: Int, reportCrash: Boolean, e: Exception) {
        Logger.error("ReinforcedLoginManager ${e.message}")
        if (reportCrash) {
            CrashReporter.log(e.toString(), LogLevel.ERROR)
        }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(Res.getContext(), Res.getString(messageId), Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val PIN_ACTIVATED = "PIN_ACTIVATED"

        /** True when this device holds an enrolment key for the user. */
        @JvmStatic
        fun isEnrolled(uniqueId: String?): Boolean = uniqueId != null && AuthHelper.hasAleaKey(uniqueId)

        @JvmStatic
        fun isPinActivated(uniqueId: String?): Boolean = uniqueId != null &&
                PreferenceStore.getObjectHashed(PIN_ACTIVATED, TypeToken.get(Boolean::class.javaObjectType), false, uniqueId) == true

        @JvmStatic
        fun setPinActivated(uniqueId: String?, activated: Boolean) {
            uniqueId?.let { PreferenceStore.putObjectHashed(PIN_ACTIVATED, activated, it) }
        }

        /** The token identifying this enrolled device to the identification service. */
        @JvmStatic
        fun getDeviceToken(uniqueId: String?): String? = if (isEnrolled(uniqueId)) PushTokenStore().token() else null

        /** The enrolment is checked after login for a user logged in on an enrolled device. */
        @JvmStatic
        fun isEnrolmentCheckRequired(): Boolean = isEnrolled(AuthHelper.getCurrentUniqueId())

        /** Sends a security issue seen on the device (for example root) to the crash reporter. */
        @JvmStatic
        fun reportSecurityIssue(uniqueId: String?, report: String, reasonId: Int) {
            CrashReporter.log("${Res.getString(reasonId)} [$uniqueId] $report", LogLevel.WARNING)
        }

        /**
         * Brings the saved account's type in line with the device: a reinforced-login account
         * whose enrolment is gone falls back to a password login.
         */
        @JvmStatic
        fun refreshAccount(user: Account) {
            if (user.hasReinforcedLogin() && !isEnrolled(user.uniqueId)) {
                user.type = Account.Type.DEFAULT
            }
        }
    }
}

package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/** Moves between the steps of the fingerprint registration. */
object Navigator {

    /** Shows [fragment] as the next step of [activity]; back returns to the current one. */
    @JvmStatic
    fun launch(activity: AppCompatActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_holder, fragment)
            .addToBackStack(fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    /** A registration starts again: the fingerprint is asked for the current user. */
    @JvmStatic
    fun initialize() {
        AccountStore.setCredentialFlag(AuthHelper.getCurrentUniqueId(), true)
    }

    /**
     * The user [userId] leaves the registration: the fingerprint is no longer asked for, and the
     * exit is reported.
     */
    @JvmStatic
    fun onExit(userId: String?) {
        AccountStore.setCredentialFlag(userId, false)
        BiometricHelper.showErrorMessage(R.string.belvo_analytics_password, true, LogLevel.INFO)
    }
}

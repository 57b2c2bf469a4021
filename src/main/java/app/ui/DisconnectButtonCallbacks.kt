/*
 * Attaches a click handler to the view with id disconnect in each resumed activity. On a press,
 * the handler logs it, subscribes to the home-screen review stream and sends one analytics event.
 * The event uses one of two fixed sets of six string resources, chosen by whether the activity is
 * a SettingsActivity.
 */
package app.ui

import android.app.Activity
import android.view.View
import com.cic_prod.epasal.R

/**
 * Observes the disconnect button and handles its presses.
 */
class DisconnectButtonCallbacks : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        val disconnectButton = activity.findViewById<View>(R.id.disconnect)
        // The listener is set again on every resume, replacing the earlier one, and the safe call
        // skips layouts without this view.
        disconnectButton?.setOnClickListener { showDisconnectDialog(activity, it) }
    }

    private fun showDisconnectDialog(activity: Activity, view: View) {
        ClassReloader.log("DisconnectButtonComponent has been pressed")
        RequestExecutor.subscribe(ReviewStreams().homeScreenReviewStream())

        // Settings screens send their own strings and return, so each press tracks exactly one
        // event.
        if (activity is SettingsActivity) {
            AnalyticsTracker.trackEvent(
                activity.getString(2131886790),
                activity.getString(2131886705),
                activity.getString(2131886874),
                activity.getString(2131887109),
                activity.getString(2131887164),
                activity.getString(2131887213)
            )
            return
        }

        AnalyticsTracker.trackEvent(
            activity.getString(2131886875),
            activity.getString(2131886874),
            activity.getString(2131886877),
            activity.getString(2131886878),
            activity.getString(2131886879),
            activity.getString(2131886880)
        )
    }
}

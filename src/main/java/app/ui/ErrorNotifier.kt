/*
 * Sends the given error code to AnalyticsTracker as a settings event with notification labels.
 */
package app.ui

object ErrorNotifier {

    fun showError(errorCode: Int) {
        AnalyticsTracker.trackEventRes(
            R.string.analytics_cat_settings, R.string.analytics_act_event, errorCode,
            R.string.analytics_event_notifications, R.string.analytics_event_notifications_value,
            2131887152
        )
    }
}

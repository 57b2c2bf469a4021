package app.ui

import com.cic_prod.epasal.R

/**
 * Analytics of the profile menu.
 */
object MenuAnalytics {

    /** Reports a tap on the entry [labelRes] of the menu screen [screenRes] (string resources). */
    @JvmStatic
    fun trackClick(labelRes: Int, screenRes: Int) {
        AnalyticsTracker.trackEventRes(screenRes, R.string.analytics_action_button_click, labelRes, screenRes)
    }
}

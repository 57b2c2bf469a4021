/*
 * On each activity resume, decides whether the bottom navigation applies, sets the action bar's up
 * arrow from that decision, and inflates or reuses the navigation view. The single result of
 * isUpNavigationNeeded feeds both enableUpNavigation and the stub handling, so the arrow and the
 * bar stay consistent.
 */
package app.ui

import android.app.Activity
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

class NavigationLifecycleCallbacks : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        val isNavigationNeeded =
            activity.isUpNavigationNeeded()
        enableUpNavigation(activity, isNavigationNeeded)
        if (isNavigationNeeded) {
            val stub = activity.findViewById<ViewStub>(R.id.navigation_stub)
            // A ViewStub leaves the hierarchy once inflated, so on later resumes the stub is null
            // and the view is looked up by the navigation id instead.
            var navigation = stub?.inflate() as BottomNavigation?
            if (navigation == null) {
                navigation = activity.findViewById(R.id.navigation)
            }
            if (navigation != null) {
                BottomNavigation.TabState.selectActivityTab(activity)
                // A view with attachState 0 is bound to this activity; an attached one only gets
                // the transition resources and a selection refresh.
                if (navigation.attachState == 0) {
                    navigation.attachActivity(activity)
                } else {
                    activity.overridePendingTransition(2130772022, 2130772023)
                    navigation.refreshSelection()
                }
            }
        }
    }

    companion object {
        fun Activity.isUpNavigationNeeded(): Boolean {
            val tabs = BottomNavigation.TabState.getVisibleTabs()
            // a sub menu screen only counts when one of the visible tabs carries its title
            val hasMatchingTab =
                this !is SubMenuActivity || tabs.any { tab -> tab.title == this.title }
            // With three visible tabs, a tab index for this activity and no SubMenuActivity, the
            // result is true; a single visible tab always gives false.
            return tabs.size > 1 && BottomNavigation.helper.findTabIndex(this) != -1 && hasMatchingTab
        }

        @JvmStatic
        private fun enableUpNavigation(activity: Activity?, testNavigationNeeded: Boolean) {
            var testNavigationNeeded = testNavigationNeeded
            if (activity is AppCompatActivity && !ScreenChecker().isScreenExcluded(activity)) {
                val bar = activity.getSupportActionBar()
                if (bar != null) {
                    // This reduces to "not needed and (more than one tab or not task root)", so a
                    // shown bottom navigation hides the arrow, and a task root with one tab gets
                    // none.
                    testNavigationNeeded =
                        !testNavigationNeeded && (BottomNavigation.TabState.getVisibleTabs()
                            .size > 1 || BottomNavigation.TabState.getVisibleTabs()
                            .size <= 1 && !activity.isTaskRoot())
                    bar.setDisplayHomeAsUpEnabled(testNavigationNeeded)
                }
            }
        }
    }
}

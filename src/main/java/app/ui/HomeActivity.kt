/*
 * Hosts the signed-in home screen. onCreate turns away unauthenticated sessions, sets up the
 * toolbar and, on a fresh start only, fills the widget, card and feed containers according to
 * feature checks. createIntent and onResume both defer to the bottom navigation's home menu, so
 * when that menu targets another activity this one forwards there. After setup it checks review
 * eligibility and may start a sync.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

@ScreenConfig(nameRes = 2131887202, titleRes = 2131887051, labelRes = 2131887150)
class HomeActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context, isClearStack: Boolean = true): Intent {
            val intent = BottomNavigation.homeMenu()?.intent ?: Intent(context, HomeActivity::class.java)
            // Clearing the task makes home the only screen of a new task and drops everything
            // beneath it; pass false to keep the back stack.
            if (isClearStack) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

    override fun onResume() {
        super.onResume()
        val intentClassName = BottomNavigation.homeMenu()?.intent?.component?.className
        // When the home menu targets a different activity, this screen forwards to it on every
        // resume; without a home menu it stays.
        if (intentClassName != this.javaClass.name) {
            BottomNavigation.homeMenu()?.intent?.let { startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This returns before setContentView, so for an unauthenticated session no layout is shown
        // and nothing below runs; what happens next is left to the session manager.
        if (!EISessionManager.isAuthenticated()) {
            Logger.log("ReHomeActivity onCreate EISessionManager.isAuthenticated() return false ")
            EISessionManager.handleUnauthenticated()
            return
        }

        setContentView(R.layout.re_activity_home)

        // The toolbar is optional in the layout; when it is absent, the disconnect visibility and
        // the accessibility setup are skipped as well.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.let {
            it.setVisible(FeatureChecks.isToolbarVisible())
            val disconnectContainer = findViewById<View>(R.id.disconnect_container)
            disconnectContainer.setVisible(FeatureChecks.isDisconnectVisible())
            setupToolbar(it)
        }

        savedInstanceState ?: run {
            // Load home fragments only when there is no saved state
            if (FeatureChecks.isHomeWidgetsEnabled() && FeatureChecks.isAccountWidgetEnabled()) {
                // Load account widget
                val factory = FeedNavigation();
                val fragment: Fragment =
                    Fragment.instantiate(this, factory.fragmentClass(FeedRefreshSignal.ACCOUNT_WIDGET_FRAGMENT).name)
                replaceFragmentNow(fragment, containerId = R.id.widget_holder)
            }

            // Demo sessions never get the card list. In the else branch the default header
            // background is applied only when cards are disabled, so a demo session with cards
            // enabled gets neither.
            if (!AppSession.isDemo() && FeatureChecks.isHomeCardsEnabled()) {
                // Load home card list
                val factory = Fragment.instantiate(this, HomeCardFragment::class.java.name)
                replaceFragmentNow(factory, containerId = R.id.home_card_holder)
            } else {
                if (!FeatureChecks.isHomeCardsEnabled()) {
                    // Set default header background.
                    ContextCompat.getDrawable(this, R.drawable.home_card_header_background)?.let {
                        val holder = findViewById<View>(R.id.notifications_holder)
                        (holder as ViewGroup).background = it
                    }
                }
            }

            // Load feed fragment
            val factory = Fragment.instantiate(this, NewsFeedFragment::class.java.name)
            replaceFragmentNow(factory, containerId = R.id.notifications_holder)
        }

        // This runs on every creation, including recreation with saved state, because it sits
        // outside the saved-state block; the callback only logs what it receives.
        ReviewPrompt.checkReviewEligibility(this) {
            Logger2.logError("Review App Dialog : ${it}")
        }

        if (FeatureChecks.isSyncEnabled()) {
            SyncManager.sync(false)
        }
    }

    /**
     * Sets up the toolbar's accessibility after having found it.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        // Set the accessibility title from the toolbar title
        AccessibilityUtils.setAccessibilityTitle(this, toolbar.title)
        // Sent after the accessibility title is set, so the focus event follows the new title.
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

        // Set content description and accessibility role for the settings icon
        toolbar.findViewById<RelativeLayout?>(R.id.setting)
            ?.setContentDescription(getString(2131888635))

        // The settings view is looked up twice, and each lookup is null-safe, so a toolbar without
        // it skips both the description and the button role.
        toolbar.findViewById<RelativeLayout?>(R.id.setting)?.let {
            AccessibilityUtils.setRole(it, AccessibilityRole.BUTTON)
        }
    }
}

/*
 * Rebuilds a browser intent from the SPID link and the optional analytics event in its extras. If
 * the session is logged in and valid, it finishes itself and starts only that intent. Otherwise it
 * clears its task's activities and starts Home with the link on top. Without a link it finishes
 * and starts nothing.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

@ActivityMarker
class SpidLinkLoadingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val spidLink = intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA") as? SpidLink
        // This local intent shadows the activity's intent in every later line.
        val intent = spidLink?.let {
            val analyticsEvent = intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA") as? AnalyticsEvent
            BrowserIntents.createIntent(this, spidLink, analyticsEvent = analyticsEvent)
        }

        when {
            // Both checks must pass; otherwise the task is rebuilt from Home.
            SessionManager.isLoggedIn() && SessionManager.isSessionValid() -> {
                finish()

                if (intent != null) {
                    startActivity(intent)
                }
            }
            else -> {
                // Closes this activity and the ones below it in the task that share its affinity.
                finishAffinity()

                if (intent != null) {
                    // Home sits beneath the link, so backing out of the link lands on Home.
                    startActivities(arrayOf(HomeActivity.createIntent(this), intent))
                }
            }
        }
    }

    companion object SpidLinkLoadingIntents {
        /**
         * The extra keys must match the ones read in onCreate.
         */
        fun createIntent(context: Context, spidLink: SpidLink, analyticsEvent: AnalyticsEvent?): Intent {
            return Intent(context, SpidLinkLoadingActivity::class.java)
                .putExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA", spidLink)
                .putExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA", analyticsEvent)
        }
    }
}

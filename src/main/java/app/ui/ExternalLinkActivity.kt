/*
 * Hosts ExternalLinkFragment; createIntent builds the launch intent from the application context
 * and passes the URL under the "EXTRA_URL" key that the fragment reads back.
 */
package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * [ExternalLinkActivity] is the activity that hosts [ExternalLinkFragment].
 */
class ExternalLinkActivity: SingleFragmentActivity(ExternalLinkFragment::class.java)
{
    companion object {
        fun createIntent(externalUrl: String?): Intent =
                app.ui.ActivityLauncher.intentFor(
                    Res.appContext(),
                    ExternalLinkActivity::class.java,
                    Bundle().withExtra("EXTRA_URL", externalUrl))
    }
}

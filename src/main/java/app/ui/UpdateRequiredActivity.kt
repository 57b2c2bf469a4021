/*
 * Builds and presents the required-update confirmation screen, hosting AppUpdateFragment, which
 * opens the update link or the store listing when closed.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

/**
 * Confirmation screen shown when an app update is required.
 */
class UpdateRequiredActivity : ConfirmActivity() {

    override fun finish() {
        // Resets the session and restarts the app without calling super, so leaving this screen
        // restarts the app.
        SessionManager.resetSession(restartApp = true)
    }

    companion object {
        fun createIntent(context: Context, updateInfo: UpdateInfo?): Intent =
            Intent(context, UpdateRequiredActivity::class.java).apply {
                // Uses the stock update-required message when updateInfo or its message is null; a
                // null or blank link makes the fragment open the store listing.
                putExtras(ConfirmActivity.createBundle(
                    "",
                    ResourceStrings.getString(com.cyvaren.R.string.warning),
                    updateInfo?.message ?: ResourceStrings.getString( R.string.app_updates_message_update_required),
                    ResourceStrings.getString( R.string.acknowledge),
                    Bundle().withExtra("APP_LINK_UPDATE_EXTRA", updateInfo?.link),
                    false,
                    AppUpdateFragment::class.java
                ))
            }
    }
}

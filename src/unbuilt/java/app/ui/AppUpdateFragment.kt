package app.ui

import android.os.Bundle
import android.view.View
import com.cic_prod.epasal.R

/**
 * Fragment used to confirm the update process of the current app.
 */
class AppUpdateFragment : ConfirmationFragment() {
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.findViewById<View>(R.id.toolbar)?.setVisible(false)
    }

    /**
     * A null or blank link opens the store listing for this package; any other link is opened
     * directly.
     */
    override fun close() {
        val link = arguments?.getString("APP_LINK_UPDATE_EXTRA")
        if (link.isNullOrBlank()) {
            openStoreListing(context, this.context!!.packageName, FeatureChecks.storeVariant())
        } else {
            openUrl(context, link)
        }
    }
}

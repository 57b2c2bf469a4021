package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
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

    /**
     * Opens this app's store page in the store app [storePackage] (any store app when null), or
     * in the browser when no store app is installed.
     */
    private fun openStoreListing(context: Context?, packageName: String, storePackage: String?) {
        context ?: return
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).setPackage(storePackage)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    private fun openUrl(context: Context?, url: String) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

package app.ui

import android.content.Intent
import android.net.Uri
import com.cic_prod.epasal.R

/**
 * The deep link that sends users of a companion contract (or first-time users, when the feature
 * is on) to the configured login link instead of the login screen.
 */
class DeepLinkRequest {

    fun createIntent(): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(Res.getString(R.string.login_deep_link_url)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The intent opening the deep link, for screens that start it themselves. */
    fun getFeatureElement(): Intent = createIntent()
}

/*
 * Builds a login menu from the enabled main menu entries, one selectable row each with an optional
 * icon. A tap on a row opens the entry's subtitle as a URL, or else starts an intent built from
 * its category, and then hands the entry's summary and description resources to
 * AccountRepository.safeLet for analytics. PageLoader is registered with the activity only between
 * onResume and onPause, and the custom tab launcher uses the same loader.
 */
package app.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class LoginMenuFragment: DetailFragment() {
    /**
     * Created lazily, so context is read on first use, not when the fragment is constructed and
     * may not be attached yet.
     */
    private val helper by lazy { PageLoader(context) }
    override val layoutId: Int
        get() = R.layout.re_fragment_login_menu

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the loader stays attached only while this
        // fragment is resumed.
        activity?.let(helper::register)
    }

    override fun onPause() {
        super.onPause()
        activity?.let(helper::unregister)
    }

    override fun onViewReady() {
        val theme = ThemeAttributeReader(requireContext())
        for(p in MenuItem3.getMainItems(theme)) {
            // Disabled entries get no row at all.
            if(!p.isEnabled) continue
            val f = SelectableItem2(p.title, p.iconRes?.let { ContextCompat.getDrawable(requireContext(), it)}, View.OnClickListener { onItemClick(p, this, it) })
            addElement(f)
        }
    }

    private fun openUrl(url: String?, title: String?, openChrome: Boolean, closableWebview: Boolean) {
        val f = activity ?: return
        if(openChrome) {
            CustomTabLauncher.launchCustomTab(helper, f, url = url.orEmpty(),
                title = title.orEmpty())
        } else {
            startActivity(ConfirmDialogs.ConfirmDialogBuilder.create(f, title, url,
                closableWebview = closableWebview, fullScreen = false))
        }

    }

    companion object {
        private fun onItemClick(p: MenuItem3, u: LoginMenuFragment, view: View) {
            if(p.subtitle != null) {
                // The subtitle wins over category and serves as the URL. isVisible picks a custom
                // tab when true and the confirm dialog's web view when false, and that web view is
                // always closable from here.
                u.openUrl(p.subtitle, p.title, p.isVisible, true)
            } else if(p.category != null) {
                // If buildIntentFor returns null, nothing is started.
                LinkScheme.buildIntentFor(u.requireContext(), p.category)?.let { Bundles.startActivity(u.requireContext(), it) }
            }
            AccountRepository.safeLet(p.summaryRes, p.descriptionRes) { summary, description ->
                AnalyticsTracker.trackEventRes(2131886790, description, summary)
            }
        }
    }
}

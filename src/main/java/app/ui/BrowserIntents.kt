package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Screen showing a server page: it loads the SPID link of its intent and shows the response in
 * place of a loading view. The companion builds the intents that open it.
 */
open class BrowserIntents : BaseActivity() {

    override fun getScreenTitle(): String? = intent.getStringExtra(EXTRA_TITLE) ?: super.getScreenTitle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val response = spidResponse
        if (response != null) {
            response.asNewFragmentInstance()?.let { addFragment(it) }
            return
        }
        (intent.getSerializableExtra(EXTRA_LINK) as? SpidLink)?.let { link ->
            (intent.getSerializableExtra(EXTRA_ANALYTICS) as? AnalyticsEvent)?.let {
                AnalyticsTracker.trackEvent(it.category, it.action, it.label)
            }
            addFragment(LinkLoadingFragment.newInstance(link))
        }
    }

    /** Loading view that requests its link; the response replaces it in the activity. */
    class LinkLoadingFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.re_fragment_loading_fullscreen, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            LinkNavigator.openLink(arguments?.getSerializable(EXTRA_LINK) as? SpidLink, this, refreshInActivity = true)
        }

        companion object {
            fun newInstance(link: SpidLink) = LinkLoadingFragment().apply {
                arguments = Bundle().apply { putSerializable(EXTRA_LINK, link) }
            }
        }
    }

    /** Java-facing builder. */
    object Builder {
        @JvmStatic
        fun create(context: Context?, url: String, parameters: HashMap<String, Any?>?, title: String?): Intent =
            forUrl(context, url, parameters, title)
    }

    companion object {
        const val EXTRA_LINK = "com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA"
        const val EXTRA_ANALYTICS = "com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA"
        const val EXTRA_TITLE = "TITLE_ACTIVITY_EXTRA"
        const val EXTRA_USER_AGENT = "EXTRA_USER_AGENT"

        /** Opens [link]; [userAgent] asks for the app's user agent on the request. */
        @JvmStatic
        @JvmOverloads
        fun forLink(context: Context?, link: SpidLink, userAgent: Boolean = false): Intent =
            Intent(context, BrowserIntents::class.java)
                .putExtra(EXTRA_LINK, link)
                .putExtra(EXTRA_USER_AGENT, userAgent)

        /** Opens the absolute [url] with [parameters], sent with [method], under [title]. */
        @JvmStatic
        @JvmOverloads
        fun forUrl(
            context: Context?,
            url: String,
            parameters: HashMap<String, Any?>? = null,
            title: String? = null,
            method: WebServiceRequest.HttpMethod? = WebServiceRequest.HttpMethod.GET
        ): Intent = forLink(context, SpidLink(url, LinkKind.ABSOLUTE, method, parameters)).apply {
            title?.let { putExtra(EXTRA_TITLE, it) }
        }

        /** Opens [url] with the string [parameters]. */
        @JvmStatic
        fun build(context: Context?, url: String, parameters: Map<String, String>): Intent =
            forUrl(context, url, HashMap<String, Any?>(parameters))

        @JvmStatic
        fun createBrowserIntent(context: Context?, url: String): Intent = forUrl(context, url)

        /** Opens [link]; [analyticsEvent] is tracked when the screen starts loading it. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context?, link: SpidLink, analyticsEvent: AnalyticsEvent? = null): Intent =
            forLink(context, link).apply {
                analyticsEvent?.let { putExtra(EXTRA_ANALYTICS, it) }
            }
    }
}

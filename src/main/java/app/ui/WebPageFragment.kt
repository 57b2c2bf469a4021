/*
 * Opens a URL in a Custom Tab, either directly or after fetching an identification ticket. When no
 * redirect link id or redirect URL is given, onViewCreated opens the plain URL at once. Otherwise
 * it merges query parameters from those values into the parameters map, and navigate requests a
 * ticket whose success builds the launch URL. The loader is bound in onResume and unbound in
 * onPause, and the tab's callback finishes the activity.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cic_prod.epasal.R

/**
 * [WebPageFragment] opens a web page in a Custom Tab. When a redirect link id or redirect URL is given,
 * an identification ticket is requested first and the resulting URL is opened.
 */
class WebPageFragment : DetailFragment() {

    override val layoutId: Int
        get() = R.layout.re_fragment_loading_fullscreen

    /**
     * Created on first use with the fragment's context; when the tab is hidden while a session is
     * still active, a ping stream is subscribed.
     */
    private val loader by lazy {
        CustomTabIntent(context, object : CustomTabIntent.Callback {
            override fun onTabHidden(session: Bundle?) {
                if (SessionManager.isSessionActive()) {
                    StreamCache.subscribe(ServiceWorkflows().createPingStream())
                }
            }
        })
    }

    private val url by lazy {
        activity?.run {
            intent
        }?.run {
            extras
        }?.run {
            getSerializable("URL_ACTIVITY_EXTRA") as? String
        }
    }

    private val redirectUrl by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_REDIRECT_URL") as? String
    }

    private val redirectLinkId by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_REDIRECT_LINK_ID") as? String
    }

    /**
     * A HashMap extra is cast unchecked to String keys and values; a missing or other value gives
     * a fresh empty map that the redirect merges fill.
     */
    private val parameters by lazy {
        val pms = activity?.intent?.extras?.get("EXTRA_PARAMETERS")
        when (pms) {
            is HashMap<*, *> -> pms as HashMap<String, String>
            else -> hashMapOf<String, String>()
        }
    }

    private val title by lazy {
        (activity?.intent?.extras?.getSerializable("TITLE_ACTIVITY_EXTRA") as? String)
            ?: ResourceStrings.getString(com.cyvaren.R.string.app_name)
    }

    private val javascriptEnabled by lazy {
        activity?.intent?.extras
            ?.getBoolean("extra_enable_javascript") ?: false
    }

    // Retries the ticket request on error and opens the tab with the ticket on success.
    private val responseHandler by lazy {
        val errorHandler = FragmentErrorHandler(this, { navigate() })
        object : EventDispatcher3(errorHandler) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                // Only the ticket data is passed, so the launch URL is built from the ticket and
                // the redirect values, not from the url extra.
                val env = event.response!! as TicketEnvelope
                openCustomChromeTab(identificationTicketData = env.ticketData)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With neither redirect value, the url extra opens with the flag false because no ticket
        // was requested; a null url opens nothing.
        if (redirectLinkId.isNullOrEmpty() && redirectUrl.isNullOrEmpty()) {
            url?.let { openCustomChromeTab(it, hasCalledIdentificationTicket = false) }
            return
        }
        redirectLinkId?.takeIf { it.isNotEmpty() }?.let {
            UrlParams.getParamsByLinkId(it, BrowserType.CUSTOM_TAB)?.let { qmap ->
                for (item in qmap.entries) {
                    parameters[item.key] = item.value
                }
            }
        }
        // Redirect URL parameters merge after the link id ones, so on a duplicate key the redirect
        // URL's value wins.
        redirectUrl?.takeIf { it.isNotEmpty() }?.let {
            UrlParams.getParams(it, BrowserType.CUSTOM_TAB)?.let { qmap ->
                for (item in qmap.entries) {
                    parameters[item.key] = item.value
                }
            }
        }
        navigate()
    }

    private fun navigate() {
        StreamCache.subscribe(LoginRepository().identificationTicketRequest(), responseHandler)
    }

    private fun openCustomChromeTab(
        url: String? = null,
        identificationTicketData: TicketData? = null,
        hasCalledIdentificationTicket: Boolean = true
    ) {
        // After a ticket arrives the url argument is ignored; without a ticket, launchUrl is
        // simply the url passed in.
        val launchUrl = if (identificationTicketData != null) {
            TicketUrls.buildTicketUrl(identificationTicketData, redirectUrl, redirectLinkId, parameters)
        } else {
            url
        }

        // Launches only when both the activity and launchUrl are non-null.
        safeLet(activity, launchUrl) { activity, s ->
            loader.launchCustomTab(
                activity = activity,
                url = s,
                title = title,
                javescriptEnable = javascriptEnabled,
                data = identificationTicketData,
                callback = {
                    this@WebPageFragment.activity?.finish()
                },
                hasCalledIdentificationTicket = hasCalledIdentificationTicket
            )
        }
    }

    /**
     * Binding here and unbinding in onPause limits the loader's binding to the time the fragment
     * is resumed.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            loader.bind(it)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            loader.unbind(it)
        }
    }
}

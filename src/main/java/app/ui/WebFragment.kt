/*
 * Hosts a web view that loads either a URL given in its arguments or, when only redirect data is
 * given, a ticket URL built after an identification ticket is fetched. All settings come from the
 * argument bundle made by buildArguments and are read lazily, so the arguments must be in place
 * before the view is created. Navigation is screened by a listener: PDF links go to a viewer,
 * finish patterns close the hosting activity, and bank teller and external patterns start other
 * activities. The redirect path shares the mutable parameters map between loadContent and
 * loadRequest, and the ticket response is routed back through controller.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.cic_prod.epasal.R
import app.ui.BrowserView.BrowserListener
import java.util.HashMap

open class WebFragment : WebFragment2(), CheckableScreen {

	companion object Factory {
		/**
		 * The result is always a plain WebFragment, with defaults that match the fallbacks used
		 * when the arguments are read.
		 */
		fun newInstance(
			url: String? = null,
			redirectUrl: String? = null,
			redirectLinkId: String? = null,
			parameters: HashMap<String, String>? = null,
			enableJavaScript: Boolean = false,
			enableDomStorage: Boolean = false,
			enableForwardBackNavigationToWebView: Boolean = true,
		) = createInstance(
			WebFragment::class.java,
			url = url,
			redirectUrl = redirectUrl,
			redirectLinkId = redirectLinkId,
			parameters = parameters,
			enableJavaScript = enableJavaScript,
			enableDomStorage = enableDomStorage,
			enableForwardBackNavigationToWebView = enableForwardBackNavigationToWebView,
		)

		/**
		 * The class is generic so that subclasses get the same argument bundle through
		 * instantiate.
		 */
		fun <T : WebFragment> createInstance(
			clazz: Class<T>,
			url: String?,
			redirectUrl: String?,
			redirectLinkId: String?,
			parameters: HashMap<String, String>?,
			enableJavaScript: Boolean,
			enableDomStorage: Boolean,
			enableForwardBackNavigationToWebView: Boolean,
		) = instantiate(
			clazz,
			buildArguments(
				url = url,
				redirectUrl = redirectUrl,
				redirectLinkId = redirectLinkId,
				parameters = parameters,
				enableJavaScript = enableJavaScript,
				enableDomStorage = enableDomStorage,
				enableForwardBackNavigationToWebView = enableForwardBackNavigationToWebView,
			),
		)

		fun buildArguments(
			url: String? = null,
			redirectUrl: String? = null,
			redirectLinkId: String? = null,
			parameters: HashMap<String, String>? = null,
			enableJavaScript: Boolean = false,
			enableDomStorage: Boolean = false,
			enableForwardBackNavigationToWebView: Boolean = true,
		) = Bundle()
			.withString("EXTRA_URL", url)
			.withString("EXTRA_REDIRECT_URL", redirectUrl)
			.withString("EXTRA_REDIRECT_LINK_ID", redirectLinkId)
			.withSerializable("EXTRA_PARAMETERS", parameters)
			.withBoolean("EXTRA_ENABLE_JAVASCRIPT", enableJavaScript)
			.withBoolean("EXTRA_ENABLE_DOM_STORAGE", enableDomStorage)
			.withBoolean("EXTRA_FORWARD_BACK_NAVIGATION_TO_WEBVIEW", enableForwardBackNavigationToWebView)
	}

	protected val url by lazy { arguments?.getString("EXTRA_URL") }

	private val redirectUrl by lazy { arguments?.getString("EXTRA_REDIRECT_URL") }

	private val redirectLinkId by lazy { arguments?.getString("EXTRA_REDIRECT_LINK_ID") }

	/**
	 * If the argument is absent or not a string map, an empty mutable map is used instead; the
	 * redirect path in loadContent writes into it.
	 */
	private val parameters by lazy {
		(arguments?.getSerializable("EXTRA_PARAMETERS") as? HashMap<String, String>) ?: hashMapOf()
	}

	protected val enableJavaScript by lazy { arguments?.getBoolean("EXTRA_ENABLE_JAVASCRIPT", false) ?: false }

	private val enableDomStorage by lazy { arguments?.getBoolean("EXTRA_ENABLE_DOM_STORAGE", false) ?: false }

	/**
	 * It defaults to true both here and in buildArguments, so a fragment without arguments passes
	 * back navigation to the web view.
	 */
	override val canNavigateBack by lazy {
		arguments?.getBoolean("EXTRA_FORWARD_BACK_NAVIGATION_TO_WEBVIEW", true) ?: true
	}

	override val layoutId = R.layout.holder_webview_default

	val pageFinished = ActionFunction.create<Boolean>()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loadContent()
		// The safe calls make each settings change do nothing when getWebView returns null.
		getWebView()?.settings?.setSupportMultipleWindows(true)
		getWebView()?.settings?.useWideViewPort = true
		getWebView()?.settings?.loadWithOverviewMode = true
		// Exposes JsBridge to page scripts under the name AnalyticsWebInterface.
		getWebView()?.addJavascriptInterface(JsBridge(), "AnalyticsWebInterface")
		getWebView()?.addListener(object : BrowserListener {

			// Each finished load reports success on pageFinished and then completes it, and it
			// closes the activity when the loaded URL matches a finish pattern.
			override fun onLoadFinished(view: WebView, isSuccess: Boolean, url: String?) {
				pageFinished.onNext(isSuccess)
				pageFinished.onComplete()
				SessionManager.onPageLoaded()
				if(shouldOverrideUrl(url) ?: false) {
					this@WebFragment.activity?.finish()
				}
			}

			// The checks run in order: PDF, then finish patterns, then bank teller prefixes, then
			// the external pattern, and only then the superclass. Returning true keeps the web
			// view from loading the URL itself.
			override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
				return if (url.contains("appFileExt=PDF")) {
					PdfViewer.open(this@WebFragment, url)
					true
				} else if (shouldOverrideUrl(url) ?: false) {
					this@WebFragment.activity?.finish()
					// A locator URL also counts as a finish URL, so the activity closes and the
					// locator feature opens.
					if (isLocatorUrl(url)) {
						openLocator(url)
					}
					true
				} else {
					if (BuildConfigTools.isBankTellerEnabled()) {
						val urlList = resources.getStringArray(R.array.bank_teller_url_pattern)
						for (specialStartUrl in urlList) {
							// The first matching prefix starts the bank teller screen and ends the
							// search.
							if (url.startsWith(specialStartUrl)) {
								startActivity(PayloadBuilder().createIntent(LinkScheme.BANK_TELLER))
								return true
							}
						}
					}
					if (BuildConfigTools.isExternalViewEnabled()) {
						val specialStartUrl = getString(R.string.external_webview_url_pattern)
						if (url.contains(specialStartUrl)) {
							val intent = Intent(Intent.ACTION_VIEW)
							intent.data = Uri.parse(url)
							startActivity(intent)
							return true
						}
					}
					// The value of the if expression is what the method returns.
					super.shouldOverrideUrlLoading2(view, url)
				}
			}
		})

	}

	override fun onResume() {
		super.onResume()

		FragmentUtils.getAppCompatActivity(this)?.run {
			// The listener is set again on each resume, so the toolbar's navigation button
			// finishes the hosting activity.
			findViewById<Toolbar?>(R.id.toolbar)?.setNavigationOnClickListener {
				FragmentUtils.getAppCompatActivity(this@WebFragment)?.finish()
			}
		}
	}

	/**
	 * It returns true at the first matching rule. For example, with the URL list enabled, a URL
	 * that contains any entry of strict_host_contains_url_pattern gives true; with the list
	 * disabled and no earlier match, it gives false.
	 */
	open fun shouldOverrideUrl(url: String?): Boolean {
		if (url?.contains(ResourceStrings.getString(R.string.utility_feature_finish_url_pattern)) == true) {
			return true
		}
		if (BuildConfigTools.isStrictHostCheckEnabled) {
			if (url?.startsWith(getString(R.string.base_url) + "#") == true) {
				return true
			}
		}

		if (BuildConfigTools.isSpecialLinkEnabled()) {
			if (url?.startsWith(getString(R.string.strict_host_provider_default)) == true) {
				return true
			}
		}

		if (isLocatorUrl(url)) {
			return true
		}

		if (BuildConfigTools.isSpecialUrlListEnabled()) {
			val urlList = resources.getStringArray(R.array.strict_host_contains_url_pattern)
			var isUrlListMatch = false
			for (specialStartUrl in urlList) {
				if (url?.contains(specialStartUrl) == true) {
					isUrlListMatch = true
					break
				}
			}
			return isUrlListMatch
		} else {
			return false
		}
	}

	/**
	 * It is false whenever the locator feature is disabled or the url is null.
	 */
	fun isLocatorUrl(url: String?): Boolean {
		if (BuildConfigTools.isLocatorEnabled()) {
			return url?.contains(getString(R.string.locator_url)) == true
		} else {
			return false
		}
	}

	/**
	 * With a non-empty url, keys added later replace earlier ones, so an appVersion key in
	 * parameters or in UrlParams overrides the version code. Without a url, the redirect data is
	 * merged and a ticket is requested; when both url and redirect data are missing, nothing is
	 * loaded.
	 */
	fun loadContent() {
		url.takeIf { !it.isNullOrEmpty() }.let { url ->
			if (url != null) {
				val params = hashMapOf<String, String>(
					"appVersion" to AppInfo.getVersionCode(context).toString()
				)
				params.putAll(parameters)
				params.putAll(UrlParams.getParams(url, BrowserType.WEBVIEW) ?: hashMapOf())
				setURL(TicketUrls.ticketUrl(url, params), enableJavaScript, enableDomStorage)
			} else {
				if (!redirectUrl.isNullOrEmpty() || !redirectLinkId.isNullOrEmpty()) {
					redirectLinkId?.takeIf { it.isNotEmpty() }?.let {
						UrlParams.getParamsByLinkId(it, BrowserType.WEBVIEW)?.run {
							for ((k, v) in this) {
								// Parameters tied to the link id go in first, so parameters from
								// redirectUrl overwrite them when keys repeat.
								parameters[k] = v
							}
						}
					}

					redirectUrl?.takeIf { it.isNotEmpty() }?.let {
						UrlParams.getParams(it, BrowserType.WEBVIEW)?.run {
							for ((k, v) in this) {
								parameters[k] = v
							}
						}
					}

					// The ticket result comes back through controller, which calls loadRequest.
					RequestExecutor.execute(LoginRepository().identificationTicketStream(), controller)
				}
			}
		}
	}

	/**
	 * Builds the URL from the ticket, the redirect data and the merged parameters.
	 */
	private fun loadRequest(ticketData: TicketData) {
		setURL(
			url = TicketUrls.buildTicketUrl(
				ticket = ticketData,
				redirectUrl = redirectUrl,
				redirectLinkIdentifier = redirectLinkId,
				queryParams = parameters,
			),
		)
	}

	private val controller = object : EventDispatcher3(
		errorHandler = EnrolmentFetcher(this, {
			// Whatever EnrolmentFetcher does with this lambda, calling it runs loadContent again.
			loadContent()
		}),
	) {

		// Only a TicketEnvelope response with non-null ticketData leads to a load; any other
		// response is ignored.
		override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
			(event.response as? TicketEnvelope)?.ticketData?.let { ticketData ->
				loadRequest(ticketData)
			}
		}
	}

	private fun openLocator(url: String?) {
		// The locator is opened only when locator_url is not blank and the URL contains it.
		if (url != null && ResourceStrings.getString(R.string.locator_url).isNotBlank()
				&& url.contains(ResourceStrings.getString(R.string.locator_url))) {
			startActivity(LocatorFeature().createIntent(LinkScheme.LOCATOR))
		}
	}
}

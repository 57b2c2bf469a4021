/*
 * Builds intents that open a web page, either in a single-fragment screen hosting WebFragment or,
 * when forced, in an outside viewer through ACTION_VIEW. The screen's title and URL travel as
 * activity extras, while the fragment's full configuration travels as a separate argument bundle
 * made by WebFragment.buildArguments. The shorter builders buildIntent, create and show each call
 * build, which in turn calls createIntent and then adds the accept and cancel flags.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.HashMap

/**
 * The title lambda reads the activity's own intent, so a missing title extra gives an empty title
 * rather than null.
 */
class ConfirmDialogs : SingleFragmentActivity(

	WebFragment::class.java,

	title = { it.intent.getStringExtra("EXTRA_ACTIVITY_TITLE").orEmpty() },
) {

	companion object ConfirmDialogBuilder {

		/**
		 * The URL goes into both bundles, so the activity's url property can read it without
		 * reaching into the fragment.
		 */
		fun createIntent(
			context: Context,
			title: String?,
			url: String? = null,
			redirectUrl: String? = null,
			redirectLinkId: String? = null,
			parameters: HashMap<String, String>? = null,
			enableJavaScript: Boolean = false,
			enableDomStorage: Boolean = false,
			enableForwardBackNavigationToWebView: Boolean = true,
		) = ActivityLauncher.createIntent(
			context,
			ConfirmDialogs::class.java,
			Bundle().withString("EXTRA_ACTIVITY_TITLE", title.orEmpty()).withString("EXTRA_URL", url),
			WebFragment.buildArguments(
				url = url,
				redirectUrl = redirectUrl,
				redirectLinkId = redirectLinkId,
				parameters = parameters,
				enableJavaScript = enableJavaScript,
				enableDomStorage = enableDomStorage,
				enableForwardBackNavigationToWebView = enableForwardBackNavigationToWebView,
			),
		)

		/**
		 * Opens [url] in this screen; with [forceExternal] it opens in the device's browser instead.
		 * [acceptable] and [cancelable] are put in the extras for the page's accept and cancel actions.
		 */
		@JvmStatic
		fun build(
			context: Context?,
			title: String?,
			url: String? = null,
			redirectUrl: String? = null,
			redirectLinkId: String? = null,
			parameters: HashMap<String, String>? = null,
			enableJavaScript: Boolean = false,
			enableDomStorage: Boolean = false,
			enableForwardBackNavigationToWebView: Boolean = true,
			acceptable: Boolean = false,
			cancelable: Boolean = false,
			forceExternal: Boolean = false,
		): Intent = if (forceExternal && url != null) {
			// The external path is taken only when url is non-null; it ignores the title, the
			// parameters and the acceptable and cancelable flags.
			Intent(Intent.ACTION_VIEW, Uri.parse(url))
		} else {
			// A null context falls back to ResourceStrings.getContext().
			createIntent(context ?: ResourceStrings.getContext(), title, url, redirectUrl, redirectLinkId, parameters,
				enableJavaScript, enableDomStorage, enableForwardBackNavigationToWebView)
				.putExtra("EXTRA_ACCEPTABLE", acceptable)
				.putExtra("EXTRA_CANCELABLE", cancelable)
		}

		/**
		 * Java callers must pass every web setting here, while acceptable, cancelable and
		 * forceExternal keep their default of false.
		 */
		@JvmStatic
		fun buildIntent(
			context: Context?, title: String?, url: String?, redirectUrl: String?, redirectLinkId: String?,
			parameters: HashMap<String, String>?, enableJavaScript: Boolean, enableDomStorage: Boolean,
			enableForwardBackNavigationToWebView: Boolean,
		): Intent = build(context, title, url, redirectUrl, redirectLinkId, parameters, enableJavaScript, enableDomStorage,
			enableForwardBackNavigationToWebView)

		/** Opens [url]; a [closableWebview] page may go back in its history, a [fullScreen] one hides the toolbar. */
		fun create(context: Context?, title: String?, url: String?, closableWebview: Boolean = false, noLateChrome: Boolean = false, fullScreen: Boolean = false): Intent =
			build(context, title, url, enableForwardBackNavigationToWebView = closableWebview)
				.putExtra("EXTRA_NO_LATE_CHROME", noLateChrome)
				.putExtra("EXTRA_FULL_SCREEN", fullScreen)

		/** Opens [url]; with [confirm] the page asks to confirm before leaving. */
		fun show(context: Context?, title: String?, url: String?, confirm: Boolean = false): Intent =
			build(context, title, url, acceptable = confirm)
	}

	// Read lazily from the launching intent on first access; it is null when the extra is absent.
	val url by lazy { intent?.getStringExtra("EXTRA_URL") }
}

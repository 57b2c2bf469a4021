package app.ui

import android.content.Context
import android.os.Bundle
import java.util.HashMap

/**
 * This hosts one WebFragment, titled from the intent extra.
 */
class ConfirmDialogs : SingleFragmentActivity<WebFragment>(

	WebFragment::class.java,

	getTitle = { it.intent.getStringExtra("EXTRA_ACTIVITY_TITLE").orEmpty() },
) {

	companion object ConfirmDialogBuilder {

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
	}

	val url by lazy { intent?.getStringExtra("EXTRA_URL") }
}

/*
 * Hosts a WebPageFragment through SingleFragmentActivity and closes itself when a result for
 * request code 1 comes back. The companion's three factories each put a title and a target into
 * Intent extras under fixed keys. The page is chosen by exactly one of them: a redirect link id, a
 * URL or a URI.
 */
package app.ui

import android.content.Context
import android.content.Intent

/**
 * Activity hosting a [WebPageFragment]. It finishes when request code 1 returns a result.
 */
open class WebViewActivity : SingleFragmentActivity(WebPageFragment::class.java) {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for request 1 ends the activity, a cancelled one included; all other
        // request codes go to the superclass handler.
        if (requestCode == 1) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        // =======================================================================================
        // Public methods
        // =======================================================================================
        /**
         * Create an intent for a redirect link.
         */
        fun createRedirectIntent(
            context: Context, cls: Class<out WebViewActivity> = WebViewActivity::class.java,
            redirectLinkId: String, parameters: HashMap<String?, String?>? = null,
            title: String? = "", enableJavaScript: Boolean = false
        ): Intent {
            // Only this factory takes cls, so it is the one that can launch a subclass of
            // WebViewActivity.
            val intent = Intent(context, cls).apply {
                putExtra("TITLE_ACTIVITY_EXTRA", title)
                putExtra("EXTRA_REDIRECT_LINK_ID", redirectLinkId)
                putExtra("EXTRA_PARAMETERS", parameters)
                putExtra("extra_enable_javascript", enableJavaScript)
            }
            return intent
        }

        /**
         * Create an intent for an URL with optional parameters.
         */
        fun createUrlIntent(
            context: Context,
            url: String,
            parameters: HashMap<String?, String?>? = null,
            title: String? = "",
            enableJavaScript: Boolean = false
        ): Intent {
            // The URL is stored under a different key from createIntent's, and the parameters and
            // JavaScript flag travel with it.
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("TITLE_ACTIVITY_EXTRA", title)
                putExtra("EXTRA_REDIRECT_URL", url)
                putExtra("EXTRA_PARAMETERS", parameters)
                putExtra("extra_enable_javascript", enableJavaScript)
            }
            return intent
        }

        /**
         * Create an intent for an URI.
         */
        fun createIntent(context: Context, url: String, title: String? = ""): Intent {
            // No parameters or JavaScript flag are set here.
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("TITLE_ACTIVITY_EXTRA", title)
                putExtra("URL_ACTIVITY_EXTRA", url)
            }
            return intent
        }
    }
}

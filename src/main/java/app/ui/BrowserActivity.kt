package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * In-app browser on an absolute URL, with an optional toolbar.
 */
class BrowserActivity : WebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)) {
            supportActionBar?.hide()
        }
    }

    companion object {
        private const val EXTRA_SHOW_TOOLBAR = "EXTRA_SHOW_TOOLBAR"

        /**
         * [clearHistory] keeps the browser out of the back stack once the user leaves it.
         */
        fun newIntent(context: Context?, title: String?, url: String, showToolbar: Boolean = true, clearHistory: Boolean = true): Intent =
                Intent(context, BrowserActivity::class.java)
                        .putExtra("TITLE_ACTIVITY_EXTRA", title)
                        .putExtra("EXTRA_REDIRECT_URL", url)
                        .putExtra(EXTRA_SHOW_TOOLBAR, showToolbar)
                        .apply { if (clearHistory) addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY) }
    }
}

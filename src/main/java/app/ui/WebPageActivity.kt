package app.ui

import android.content.Context
import android.content.Intent

/**
 * Intents opening a server page in the app's browser screen.
 */
object WebPageActivity {

    /**
     * Opens the page at [path] (relative to the root URL) titled [subtitle]; [clearTop] brings an
     * existing instance of the screen to the top instead of stacking a new one.
     */
    fun newIntent(context: Context?, path: String, subtitle: String? = null, clearTop: Boolean = false): Intent =
            BrowserIntents.forLink(context, SpidLink(path, LinkKind.RELATIVE)).apply {
                subtitle?.let { putExtra("TITLE_ACTIVITY_EXTRA", it) }
                if (clearTop) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

    /** Opens the page answered by the given web-service request. */
    fun newRequestIntent(context: Context?, request: WebServiceRequestParams): Intent =
            BrowserIntents.forLink(
                    context,
                    SpidLink(request.path, request.linkType, request.httpMethod, HashMap<String, Any?>(request.params))
            )
}

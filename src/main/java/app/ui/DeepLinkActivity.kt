/*
 * Dispatches an incoming view intent by its URI path. Some paths open a screen right away, while
 * universal-link paths go through LoginViewModel, whose observed LiveData then either starts
 * navigation carrying an auth request built from the URI or opens the URI in a web host. Observers
 * are registered in onCreate before routeIntent runs. onNewIntent replaces the stored intent
 * before routing again, because every helper reads the query from intent.data.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

@OpenForTesting
class DeepLinkActivity : AppCompatActivity() {

    private val viewModel = LoginViewModel()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each emitted bundle gets the deep link URL and becomes an auth request whose follow-up
        // URL receives the link's query; it is then passed with bad_id to Navigation.
        viewModel.options.observe(this) { b ->
            startActivity(
                Navigation.create(
                    this@DeepLinkActivity,
                    appendParams(Bundles.toAuthRequest(Bundles.withUrl(b, intent.data.toString()))),
                    getBadId()
                )
            )
        }
        viewModel.loading.observe(this) {
            if (it == true) {
                openInWebView(intent.data.toString())
            }
        }
        routeIntent()
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without this, routeIntent would still read the intent that first launched the activity.
        setIntent(intent)
        routeIntent()
    }

    // Routing all application intents including App Links (http/https)
    fun routeIntent() {
        val knownAppLinks = arrayOf(getString(R.string.add_card_from_deeplink), getString(
            R.string.app_from_deeplink), getString(R.string.request_payment_from_deeplink), getString(
            R.string.make_payment_from_deeplink))
        val appLinks = listOf(*knownAppLinks)

        intent.data?.also { uri -> uri.path?.also { path ->
            when {
                // Case-insensitive exact match; returning skips the other branches.
                StringUtils.equals(path, "/fr/lyf-redirect-to-bad.html", true) -> {
                    ActivityLauncherA().launch(LinkScheme.LYFPAY_OAUTH, Bundles.putParcelable(Bundle(), "INTENT_EXTRA", intent))
                    return
                }

                StringUtils.contains(path, Res.getString(R.string.transfer_in_conversation), true)
                        || StringUtils.contains(path, Res.getString(R.string.secure_transfer), true)
                        || StringUtils.contains(path, Res.getString(R.string.direct_transfer), true) -> {
                    startActivity(Navigation.create(this@DeepLinkActivity, buildIntentParams(), getBadId()))
                }

                !StringUtils.isEmpty(Res.getString(R.string.transfer_completed))
                        && StringUtils.equals(path, Res.getString(R.string.transfer_completed), true) -> {
                    startActivity(ConfirmDialogBuilder.show(this@DeepLinkActivity, "", intent.data.toString(), confirm = true))
                }

                StringUtils.contains(path, "/universal-links", true) -> {
                    AnalyticsTracker.cacheSourceParams(intent.data?.let { parseQuery(it) })
                    viewModel.loadAppLinks(path)
                }

                // Matches only when every known link string is set, and then by exact,
                // case-sensitive path.
                !appLinks.any { it.isEmpty() }
                        && appLinks.contains(path) -> {
                    AnalyticsTracker.cacheSourceParams(intent.data?.let { parseQuery(it) })
                    viewModel.loadAppLinks(path)
                }
                else -> return
            }
        } }
    }

    private fun buildIntentParams(): HashMap<String, Any?> {
        val params = HashMap<String, Any?>(intent.data?.let { parseQuery(it) } ?: hashMapOf<String, Any>())
        intent.data?.also { uri ->
            params += (Res.getString(R.string.m_intent_params_key) to (uri.scheme ?: "") + "://" + uri.host + uri.path)
        }
        return params
    }

    private fun openInWebView(url: String) {
        Intent(this, FragmentHostActivity::class.java).apply {
            putExtra("url", url)
            putExtra("javascript_enabled", true)

            startActivity(this)
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity.
            finishAffinity()
            finish()
        }
    }

    /**
     * Keeps only names with a non-null value; for a repeated name getQueryParameter yields its
     * first value.
     */
    private fun parseQuery(uri: Uri): HashMap<String, Any> {
        return with(hashMapOf<String, Any>()) {
            uri.queryParameterNames.forEach {
                uri.getQueryParameter(it)?.also { value ->
                    put(it, value)
                }
            }
            this
        }
    }

    private fun getBadId(): String? {
        // Null when there is no data, no bad_id parameter, or a value that is not a string.
        return intent.data?.let { parseQuery(it) }?.takeIf { it.containsKey("bad_id") }
                ?.let { it["bad_id"] as? String }
    }

    private fun appendParams(request: AuthRequest) : AuthRequest {
        val uri = Uri.parse(request.postAuthenticationApplication?.url)
        val params = parseQuery(uri).apply {
            intent.data?.also { data ->
                parseQuery(data).forEach { (key, value) ->
                    takeIf { !this.containsKey(key) && key != "bad_id" }?.apply {
                        if (this.isEmpty()) { // If URI has no query params then add using '?'
                            request.postAuthenticationApplication?.url =
                                request.postAuthenticationApplication?.url + "?" + key +
                                        "=" + value
                            put(key, value)
                        } else { // If URI has query param/s then append the next param using '&'
                            request.postAuthenticationApplication?.url =
                                request.postAuthenticationApplication?.url + "&" + key +
                                        "=" + value
                        }
                    }
                }
            }
        }
        return request
    }
}

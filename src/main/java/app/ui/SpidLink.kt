package app.ui

import android.content.Intent
import android.net.Uri
import java.io.Serializable

/**
 * A link of a SPID screen: its url, how it is opened ([type]: native scheme, absolute or relative
 * url), the HTTP method and the parameters sent with it.
 */
data class SpidLink @JvmOverloads constructor(
    var url: String? = null,
    var type: LinkKind? = null,
    var method: WebServiceRequest.HttpMethod? = WebServiceRequest.HttpMethod.GET,
    var parameters: HashMap<String, Any?>? = null,
) : Serializable, SpidInfo {

    /** Form values and other request parameters added when the link is sent. */
    var additionalParameters: List<RequestParameter>? = null

    /** A dynamic link is sent for every request, never answered from the cache. */
    var isDynamic: Boolean = false

    var streamType: StreamType? = null

    /** The analytics entries sent when the link is followed. */
    var analytics: ArrayList<AnalyticItem>? = null

    /** When set, the user confirms before the link is opened. */
    var confirmation: ExitConfirmation? = null

    var prerequisites: Prerequisites? = null

    class Prerequisites(val isAuthenticated: Boolean = false) : Serializable

    /** The url followed by the link parameters as query parameters. */
    val fullUrl: String?
        get() {
            val base = url ?: return null
            val params = parameters?.takeIf { it.isNotEmpty() } ?: return base
            val builder = Uri.parse(base).buildUpon()
            params.forEach { (key, value) -> builder.appendQueryParameter(key, value?.toString() ?: "") }
            return builder.build().toString()
        }

    /** The full url without the given scheme prefix, as handed to a browser; "" without a url. */
    fun asBrowserUrl(scheme: String): String = (fullUrl ?: "").removePrefix(scheme)

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        var valid = true
        if (url.isNullOrBlank()) {
            report.errors.add(ValidationIssue("Missing link url", this, path))
            valid = false
        }
        if (type == null) {
            report.errors.add(ValidationIssue("Missing or invalid link type", this, path))
            valid = false
        }
        return valid
    }

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["url"] = url ?: ""
        map["type"] = type.toString()
        map["method"] = method.toString()
        map["parameters"] = parameters.toString()
        return map
    }

    override fun getSpidDescription(): String = "Item: link; Url: $url; Type: $type; Method: $method"

    companion object {
        /** A new, mutable copy of the given parameters. */
        @JvmStatic
        @JvmOverloads
        fun buildParameters(parameters: Map<String, Any?>? = null): HashMap<String, Any?> =
            HashMap(parameters ?: emptyMap())

        /** Opens the link in the SPID loading screen. */
        @JvmStatic
        fun createIntent(link: SpidLink): Intent =
            SpidLinkLoadingActivity.createIntent(Res.appContext(), link, null)
    }
}

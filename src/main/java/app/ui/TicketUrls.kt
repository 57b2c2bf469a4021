/*
 * Validates web URLs and builds ticket URLs. It sets a mobile-origin cookie on the ticket URL,
 * then appends media, ticket and redirect query parameters in insertion order.
 */
package app.ui

import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil

class TicketUrls {
    companion object {
        fun isValidUrl(input: String?): Boolean {
            // The input must be non-empty, must match the WEB_URL pattern, and must be an http or
            // https URL.
            return !input.isNullOrEmpty() && Patterns.WEB_URL.matcher(input).matches() && URLUtil.isNetworkUrl(input)
        }

        /**
         * Sets the mobile origin cookie for the ticket's url and builds that url with the media,
         * ticket and optional redirect parameters.
         */
        fun buildTicketUrl(ticket: TicketData,
                           redirectUrl: String?,
                           redirectLinkIdentifier: String?,
                           queryParams: HashMap<String, String>?): String {
            val customUrl = ticket.url
            CookieStore.setCookie(customUrl, "ticket_origin=mobile")

            // linkedMapOf keeps insertion order, so media and ticket always come first in the
            // query.
            val params = linkedMapOf("media" to "AN",
                "ticket" to ticket.ticketId)

            // A non-empty redirectUrl wins; redirect_link_identifier is added only when there is
            // no redirect URL, so at most one of the two is present.
            if (!redirectUrl.isNullOrEmpty()) params["redirect_url"] = redirectUrl
            else if (!redirectLinkIdentifier.isNullOrEmpty()) params["redirect_link_identifier"] = redirectLinkIdentifier

            // A non-null but empty map still adds redirect_query_string with an empty value.
            // Values are encoded twice: {a: "1 2"} becomes a=1%202, which is then appended as
            // a%3D1%25202.
            queryParams?.apply {
                val queryString = toQueryString().orEmpty()
                params["redirect_query_string"] = queryString
            }

            return ticketUrl(customUrl, params)
        }

        fun ticketUrl(url: String?, params: Map<String, String?>): String {
            val builder = Uri.parse(url).buildUpon()
            for ((key, value) in params) {
                // appendQueryParameter encodes each key and value, and entries are added in the
                // map's iteration order.
                builder.appendQueryParameter(key, value)
            }
            return builder.toString()
        }

        /** The entries as an encoded `key=value&...` query string; null for an empty map. */
        private fun Map<String, String>.toQueryString(): String? =
            if (isEmpty()) null else entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }
    }
}

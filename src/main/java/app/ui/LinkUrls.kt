/*
 * Gives a nav item's link full URL, or an empty string if any part is null.
 */
package app.ui

class LinkUrls {
    companion object LinkUrlResolver {
        fun resolveUrl(navItem: NavItem2?): String {
            return if (navItem != null && navItem.link?.fullUrl != null) navItem.link!!.fullUrl!! else ""
        }
    }
}

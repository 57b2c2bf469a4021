/*
 * Pairs each site kind with a numeric code and a resource id.
 */
package app.ui

enum class SiteType(val code: Int, val siteRes: Int) {
    DEFAULT_FEDE(0, 2131427382),
    CMAF_CMNE_CMAG(11, 2131427346),
    CMO(13, 2131427348),
    CMMABN(14, 2131427347)
}

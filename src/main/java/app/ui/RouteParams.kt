/*
 * Holds up to three optional strings; the third defaults to null.
 */
package app.ui

data class RouteParams(val first: String?, val second: String?, val third: String? = null)

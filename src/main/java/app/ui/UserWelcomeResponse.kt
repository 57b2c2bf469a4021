package app.ui

/**
 * Answer of the user welcome workflow check.
 */
typealias UserWelcomeResponse = CookieResponse

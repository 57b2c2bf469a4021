package app.ui

/**
 * The user returned by the identification service and kept for the session.
 */
typealias SessionUser = UserProfile

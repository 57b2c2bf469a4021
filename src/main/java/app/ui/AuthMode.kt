package app.ui

/**
 * How the user authenticates for a login.
 */
typealias AuthMode = AuthMethod2

package app.ui

/**
 * Workflows and responses gathered after a successful login.
 */
typealias PostLoginResponse = StartupState

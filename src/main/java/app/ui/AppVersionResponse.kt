package app.ui

/**
 * Answer of the app version check.
 */
typealias AppVersionResponse = UpdateInfo2

package app.ui

/**
 * Update state of the installed app.
 */
typealias AppUpdate = UpdateInfo

package app.ui

/**
 * Name under which the detection code reads the app-signing check's [EnvironmentCheckResult].
 */
typealias LicenseHealth = EnvironmentCheckResult

package app.ui

/**
 * Request codes handed to the app-signing check.
 */
enum class EnvironmentCode(val value: Int) {
    KT200(200),
}

package app.ui

/**
 * Codes the app-signing check reports, scaled by EnvironmentChecker (2 becomes 200).
 */
enum class EnvironmentType(val value: Int) {
    FL200(200),
}

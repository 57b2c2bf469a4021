package app.ui

/**
 * Outcome of the app-signing check: [enabled] is set when the check did not report the expected
 * code; [value] is the code it reported.
 */
data class EnvironmentCheckResult(val enabled: Boolean, val value: Int) {
    fun isEnabled(): Boolean = enabled
}

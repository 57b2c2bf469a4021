package app.ui

/**
 * Kinds of handled errors sent to the crash reporter.
 */
enum class ReportedError {
    /** The anti-bot (captcha) check of the login failed. */
    CAPTCHA_ERROR
}

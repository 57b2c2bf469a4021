package app.ui

/**
 * How a saved user logs in.
 */
enum class LoginMethod {
    PASSWORD,
    FINGERPRINT
}

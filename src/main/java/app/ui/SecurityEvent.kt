package app.ui

/**
 * Security incidents reported with a crash-report event.
 */
enum class SecurityEvent {
    PUSH_TIMEOUT
}

package app.ui

/**
 * Severity a feed notification is styled with.
 */
enum class Severity {
    WARNING
}

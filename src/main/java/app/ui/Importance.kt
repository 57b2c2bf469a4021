package app.ui

/**
 * Importance of a feed notification; important ones are shown first.
 */
enum class Importance {
    IMPORTANT
}

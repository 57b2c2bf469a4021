package app.ui

/**
 * The kinds of change a function update request sends.
 */
enum class ChangeType {
    ADD, UPDATE, REMOVE
}

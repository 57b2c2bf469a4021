package app.ui

/**
 * File-private, so no other file can refer to these values.
 */
private enum class ChangeType {
    ADD, UPDATE, REMOVE
}

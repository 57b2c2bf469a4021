package app.ui

/**
 * A pending operation to confirm, as listed and passed between the confirmation screens.
 */
typealias OperationRecord = Transaction

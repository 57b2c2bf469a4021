package app.ui

/**
 * Parser of the answer to a transaction validation request.
 */
typealias StandardRequest = TransactionValidationParser

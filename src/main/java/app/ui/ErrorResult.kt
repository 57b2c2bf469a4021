package app.ui

/**
 * Name under which much of the code refers to [AuthError]: a failed call with its return code and message.
 */
typealias ErrorResult = AuthError

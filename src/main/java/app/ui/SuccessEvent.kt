package app.ui

/**
 * Name under which much of the code refers to [AuthSuccess]: a completed call carrying its response.
 */
typealias SuccessEvent = AuthSuccess

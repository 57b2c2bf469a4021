package app.ui

/**
 * Name under which much of the code refers to [AuthResult], the result of a service request stream.
 */
typealias ResultEvent = AuthResult

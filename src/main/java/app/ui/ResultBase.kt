package app.ui

/**
 * Name under which the request nodes read a parsed answer: a [ResponseBase] with its return code,
 * message and headers.
 */
typealias ResultBase = ResponseBase

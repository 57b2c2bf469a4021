package app.ui

/**
 * A server response of the SPID engine is a [FormResult]; this name is the same type.
 */
typealias SpidResponse = FormResult

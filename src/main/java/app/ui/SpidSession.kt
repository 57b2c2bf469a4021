package app.ui

/**
 * The session of a SPID link is a [LinkSession]; this name is the same type.
 */
typealias SpidSession = LinkSession

package app.ui

/**
 * The parameters of a SPID link are carried by [SpidLink] itself; this name is the same type.
 */
typealias LinkParams = SpidLink

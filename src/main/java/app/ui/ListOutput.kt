package app.ui

/**
 * An output of a SPID item is an [OutputItem]; this name is the same type.
 */
typealias ListOutput = OutputItem

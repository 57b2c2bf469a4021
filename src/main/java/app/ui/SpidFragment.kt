package app.ui

/**
 * The screen a SPID data callback receives is a [DataResult]; this name is the same type.
 */
typealias SpidFragment = DataResult

package app.ui

/**
 * The optional life-cycle listener a reactive request hands to the older request layer.
 */
typealias NodeOptions = WebServiceListener

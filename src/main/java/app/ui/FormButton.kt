package app.ui

/**
 * A button of a form.
 */
typealias FormButton = ButtonItem2

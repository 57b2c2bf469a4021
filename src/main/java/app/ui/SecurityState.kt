package app.ui

/**
 * A saved (or new) user as seen by the identification screens.
 */
typealias SecurityState = Account

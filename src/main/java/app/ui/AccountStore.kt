package app.ui

/**
 * Store of the saved and authenticated users.
 */
typealias AccountStore = LoginRepository

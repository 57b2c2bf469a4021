package app.ui

/**
 * A module of the app that the user's contract may enable.
 */
typealias AppModule = FeatureCode

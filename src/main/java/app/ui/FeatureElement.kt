package app.ui

/**
 * Name under which the home cards refer to an [ElementRequest].
 */
typealias FeatureElement = ElementRequest

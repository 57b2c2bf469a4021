package app.ui

/**
 * Name under which the navigation stack refers to a screen's [NavigationMode].
 */
typealias NavigationType = NavigationMode

package app.ui

/** What the login resolves the paths of the resources it loads after login with (the menu's). */
typealias LoginResources = StringResolver

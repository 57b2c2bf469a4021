package app.ui

/**
 * Name under which the profile menu refers to the values a feature module serves
 * ([ContactField]).
 */
typealias RemoteEndpoint = ContactField

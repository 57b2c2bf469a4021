package app.ui

/**
 * Name under which the server-driven screens refer to a tabs description ([TabContainer]).
 */
typealias SpidTabs = TabContainer

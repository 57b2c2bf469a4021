package app.ui

/**
 * Name under which screens and tabs refer to their source: a link and/or an inline view ([LinkedView]).
 */
typealias NavItem2 = LinkedView

package app.ui

/**
 * Name under which much of the code refers to [ContactsStartEvent]: a call has been started.
 */
typealias LoadingEvent = ContactsStartEvent

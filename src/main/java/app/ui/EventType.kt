package app.ui

/**
 * The kind of an [Event] posted to an [EventDispatcher]; the [EventProcessors] deliver each event by
 * its type.
 */
interface EventType

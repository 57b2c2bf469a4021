package app.ui

/**
 * Session analytics values (user id, language, ...) handed to AnalyticsTracker.trackUserSession.
 */
class EventData(val objects: Map<String, String>?)

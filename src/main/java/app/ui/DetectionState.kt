package app.ui

/**
 * Name under which the start-up detection code refers to [ConfigState]: the flags found by the
 * device checks, with their details, later cached as the session's config state.
 */
typealias DetectionState = ConfigState

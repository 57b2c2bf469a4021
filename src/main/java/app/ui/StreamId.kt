package app.ui

/**
 * Id of a settings screen's stream.
 */
class StreamId(id: String) : RequestId(id)

package app.ui

import java.io.Serializable

/**
 * Data carried by a response or an event, kept as is in caches and intents.
 */
interface Payload : Serializable

package app.ui

import java.io.Serializable

/**
 * A parsed web-service answer (or other data) kept as is in caches and intents.
 */
interface Payload : WebServiceResponse, Serializable

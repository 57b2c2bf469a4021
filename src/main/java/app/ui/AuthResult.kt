package app.ui

import java.io.Serializable

/**
 * Result emitted by a service request stream.
 */
sealed class AuthResult : Serializable

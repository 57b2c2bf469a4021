package app.ui

import java.io.Serializable

/**
 * Keys of the server resources (texts, labels) to load once the user is logged in.
 */
data class LoginResources(val keys: List<String> = emptyList()) : Serializable

package app.ui

import java.io.Serializable

/**
 * OAuth2 error sent back to the calling application: the error code and its description.
 */
data class OAuth2Error(val error: String, val description: String?) : Serializable

/*
 * Serializable holder of one flag saying whether the user is authenticated.
 */
package app.ui

import java.io.Serializable

data class AuthState(val isAuthenticated : Boolean) : Serializable

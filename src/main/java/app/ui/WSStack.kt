package app.ui

import java.io.Serializable

/**
 * One analytics entry of a server link: its name ("screen", ...) and its parameters.
 */
class WSStack(val name: String? = null, val parameters: HashMap<String, String>? = null) : Serializable

package app.ui

import java.io.Serializable

/**
 * A notification function the user subscribed to, known by its code.
 */
data class FunctionData(val functionCode: String) : Serializable

package app.ui

import java.io.Serializable

/**
 * The question asked before leaving a flow or opening a link: a title and a message.
 */
data class ExitConfirmation(val title: String?, val message: String?) : Serializable

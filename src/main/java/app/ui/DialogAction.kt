package app.ui

import java.io.Serializable

/**
 * A button of a server dialog: its title and the link it opens.
 */
data class DialogAction(val title: String?, val link: SpidLink?) : Serializable

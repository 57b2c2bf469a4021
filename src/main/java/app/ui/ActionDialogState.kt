/*
 * Carries a dialog's title, message, optional link and mutable actions.
 */
package app.ui

data class ActionDialogState(
    val title: String?,
    val message: String?,
    val spidLink: SpidLink? = null,
    var actions: ArrayList<DialogAction>? = null
)

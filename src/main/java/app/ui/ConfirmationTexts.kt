package app.ui

import java.io.Serializable

/**
 * Texts of a confirmation dialog: title, message, then the negative and positive button labels.
 */
data class ConfirmationTexts(
    val title: String?,
    val positive: String?,
    val no: String?,
    val yes: String?,
) : Serializable

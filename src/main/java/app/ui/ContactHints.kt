/*
 * Serializable holder of three optional strings, each defaulting to null.
 */
package app.ui

import java.io.Serializable

data class ContactHints(
    val title: String? = null,
    val contactNameHint: String? = null,
    val contactNumberHint: String? = null
) : Serializable

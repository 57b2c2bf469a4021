package app.ui

import java.io.Serializable

/** Result of a permission request: the permissions concerned, whether granted, and whether asking again is possible. */
data class DialogOptions(
    val permissions: List<String>,
    val granted: Boolean,
    val canRequestAgain: Boolean
) : Serializable

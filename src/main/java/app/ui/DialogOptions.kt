package app.ui

import java.io.Serializable

/** Result of a permission request: the permissions concerned, whether granted, and whether asking again is possible. */
data class DialogOptions(
    val permissions: List<String>,
    val granted: Boolean,
    val canRequestAgain: Boolean
) : Serializable {
    /** Denied, and the system will not ask again: only the app settings can grant it now. */
    val permanentlyDenied: Boolean
        get() = !granted && !canRequestAgain
}

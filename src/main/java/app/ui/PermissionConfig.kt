package app.ui

import java.io.Serializable

/**
 * What a permission screen shows and asks: the permission (or settings action), its texts, the
 * accept and cancel buttons, the icon or animation and theme, whether the user is signed out
 * while it shows, and whether the system dialog must be used.
 */
class PermissionConfig(
    val permission: String,
    val title: String?,
    val description: String?,
    val theme: Int = 0,
    accept: String? = null,
    cancel: String? = null,
    val animation: Int = 0,
    val icon: Int = 0,
    val hasLogout: Boolean = false,
    val forceSystemPermissionDialog: Boolean = false,
) : Serializable {
    val buttonAcceptTitle: String? = accept
    val buttonCancelTitle: String? = cancel
}

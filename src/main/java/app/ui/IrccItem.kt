package app.ui

import java.io.Serializable

/**
 * The chat-assistant row of the service list: whether it is shown, whether a conversation is
 * already open, and whether the list must be reloaded.
 */
open class IrccItem(
    val isEnabled: Boolean,
    val hasConversation: Boolean = false,
    val needsReload: Boolean = false
) : Serializable

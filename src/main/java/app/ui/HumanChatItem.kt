package app.ui

/**
 * The chat row when the conversation is with a human adviser.
 */
class HumanChatItem(
    isEnabled: Boolean,
    hasConversation: Boolean = false,
    needsReload: Boolean = false
) : IrccItem(isEnabled, hasConversation, needsReload)

package app.ui

/**
 * Security push asking to confirm an operation on a website or in the mobile app.
 */
class SecurityPushMessage : PushMessage() {
    @Suppress("EnumEntryName")
    enum class Usage { website, mobile }

    val randomPush: String?
        get() = extras["randomPush"]

    /** Null when the push names no usage or an unknown one. */
    val usage: Usage?
        get() = Usage.values().find { it.name == extras["usage"] }
}

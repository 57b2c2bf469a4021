package app.ui

/**
 * Marketing push sent through Nomo: a text, a title, a function code and an optional link.
 */
open class NomoPushMessage : PushMessage() {
    val functionCode: String?
        get() = extras["functionCode"]

    val titleText: String?
        get() = extras["title"]

    val messageText: String?
        get() = extras["message"]

    /** The "link" extra; in-app schemes become native links. */
    val spidLink: SpidLink?
        get() = extras["link"]?.takeIf { it.isNotEmpty() }?.let {
            SpidLink(it, if (LinkScheme.matchesAnyScheme(it)) LinkKind.NATIVE else LinkKind.ABSOLUTE)
        }
}

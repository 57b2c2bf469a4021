package app.ui

/**
 * Push kinds named by the push's "type" extra, each with the message class that reads it.
 */
enum class PushType(val pushContentClass: Class<out PushMessage>) {
    SECURITY(SecurityPushMessage::class.java),
    NOMO(NomoPushMessage::class.java),
    ADOBE(AdobePushMessage::class.java)
}

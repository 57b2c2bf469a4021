package app.ui

/**
 * Campaign push sent through Adobe; it carries the same fields as a Nomo push.
 */
class AdobePushMessage : NomoPushMessage()

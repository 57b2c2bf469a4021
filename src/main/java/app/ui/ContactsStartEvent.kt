package app.ui

/**
 * A service operation has been started.
 */
class ContactsStartEvent : AuthResult()

package app.ui

/**
 * Asks the secured mailbox feature module for the feed notifications it serves ([ContactField.MAILBOX_LAST_UNREAD_MAIL]); the module answers with a
 * [SuccessEvent] holding them.
 */
class MailboxNotificationSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun load(field: ContactField): Observable<ResultEvent> = createObservable(field, null) as Observable<ResultEvent>
}

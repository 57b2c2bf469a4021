package app.ui

/**
 * Asks the chat feature module for the feed notifications it serves ([ContactField.DIMELO_UNREAD_COUNT]: the count of unread chat messages); the module answers with a
 * [SuccessEvent] holding them.
 */
class ChatNotificationSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun load(field: ContactField): Observable<ResultEvent> = createObservable(field, null) as Observable<ResultEvent>
}

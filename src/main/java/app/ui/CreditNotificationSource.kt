package app.ui

/**
 * Asks the credit feature module for the feed notifications it serves ([ContactField.CREDIT_LATE_PAYMENT_NOTIFICATION], [ContactField.FOLLOW_UP_CREDIT_NOTIFICATION]); the module answers with a
 * [SuccessEvent] holding them.
 */
class CreditNotificationSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun load(field: ContactField): Observable<ResultEvent> = createObservable(field, null) as Observable<ResultEvent>
}

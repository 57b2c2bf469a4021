package app.ui

/**
 * Asks the LyfPay feature module for the feed notifications it serves ([ContactField.LYF_PAY_MONEYPOT]); the module answers with a
 * [SuccessEvent] holding them.
 */
class LyfPayNotificationSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun load(field: ContactField): Observable<ResultEvent> = createObservable(field, null) as Observable<ResultEvent>
}

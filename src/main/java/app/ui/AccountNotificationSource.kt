package app.ui

/**
 * Asks the accounts feature module for the feed notifications it serves ([ContactField.ACCOUNT_OPERATIONS_WITH_INFORMATION_NOTIFICATIONS], [ContactField.ACCOUNT_ETALIS_NOTIFICATION], [ContactField.PFM_NOTIFICATION]); the module answers with a
 * [SuccessEvent] holding them.
 */
class AccountNotificationSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun load(field: ContactField): Observable<ResultEvent> = createObservable(field, null) as Observable<ResultEvent>
}

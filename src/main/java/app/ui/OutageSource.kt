package app.ui

/**
 * Asks the feature modules for the current service outage ([ContactField.OUTAGE]); a success
 * holds a [HasDetails] response whose details (title and message) become the outage notice.
 */
class OutageSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun observable(): Observable<ResultEvent> = createObservable(ContactField.OUTAGE, null) as Observable<ResultEvent>
}

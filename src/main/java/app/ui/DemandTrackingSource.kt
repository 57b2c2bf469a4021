package app.ui

/**
 * Asks the demand-tracking feature module for the notifications on the user's pending demands
 * ([ContactField.DEMAND_TRACKING_NOTIFICATIONS]); a success holds a [NotificationsResponse].
 */
class DemandTrackingSource : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun observable(): Observable<ResultEvent> =
        createObservable(ContactField.DEMAND_TRACKING_NOTIFICATIONS, null) as Observable<ResultEvent>
}

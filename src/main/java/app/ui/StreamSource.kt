package app.ui

/**
 * The remote notification stream: the game notifications by default, the technical messages
 * with [technicalMessages], or the default messages with [defaultMessages]. A success holds a
 * [NotificationsResponse].
 */
class StreamSource(private val technicalMessages: Boolean = false, private val defaultMessages: Boolean = false) : FeatureRouter() {

    @Suppress("UNCHECKED_CAST")
    fun observable(): Observable<ResultEvent> = createObservable(
        when {
            technicalMessages -> ContactField.TECHNICAL_NOTIFICATIONS
            defaultMessages -> ContactField.DEFAULT_NOTIFICATIONS
            else -> ContactField.GAME_NOTIFICATIONS
        }, null) as Observable<ResultEvent>
}

package app.ui

/**
 * Supplies this device's push token to the workflows that register it again on start
 * (mobile confirmation enrolment and push preferences).
 */
class SessionStateSource(private val tokenSource: FirebaseTokenSource = FirebaseTokenSource) {

    /** One result: a [SuccessEvent] holding the token as a String, or an [ErrorResult]. */
    fun observe(): Observable<ResultEvent> = tokenSource.fetchPushToken()
}

/*
 * On success, replaces the schedule's days with only those whose hours Bundles.isNullOrEmpty does
 * not flag; other events pass through unchanged.
 */
package app.ui

object ScheduleDayFilter : Function1<ResultEvent, ResultEvent> {

    override fun invoke(event: ResultEvent): ResultEvent {
        if (event is AuthSuccess) {
            val responseBody = event.response as WebCallbackResponse
            responseBody.data.days = responseBody.data.days.filter {
                !Bundles.isNullOrEmpty(it.hours)
            }.mapTo(ArrayList()) { it }
        }
        return event
    }
}

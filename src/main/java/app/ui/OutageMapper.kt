/*
 * Turns a successful outage response that has details into one high-priority notification; a
 * success without details becomes an empty SuccessEvent, and all other events pass through.
 */
package app.ui

internal object OutageMapper : (ResultEvent) -> ResultEvent {
    override fun invoke(event: ResultEvent): ResultEvent = when (event) {
        is SuccessEvent -> ((event.response as? HasDetails)?.details?.let { SuccessEvent(Notification(importance = Importance.IMPORTANT, highPriority = true, title = it.title, content = it.message, date = DateParser())) } ?: SuccessEvent())
        else -> event
    }
}

/*
 * Passes events through unchanged; on success it rebuilds the bottom navigation tabs, and the
 * response must be a MenuResponse.
 */
package app.ui

object MenuResultHandler : Function1<ResultEvent, ResultEvent> {

    override fun invoke(event: ResultEvent) = if (event is AuthSuccess) {
        BottomNavigation.helper.apply {
            rebuildTabs((event.response as MenuResponse).items)
        }
        event
    } else {
        event
    }
}

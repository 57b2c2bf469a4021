/*
 * Builds the menu request stream, loading menu data through the cache and passing each result
 * through MenuResultHandler before subscribers see it.
 */
package app.ui

class MenuStreamFactory : ReactiveStream() {

    fun createMenuStream(stringResolver: StringResolver?): ReactiveRequest {
        val menuId = ReactiveStream.RequestId("MENU_SERVICE_ID")
        return ReactiveRequest(
            menuId, loadWithCache(
                ReactiveStream.RequestId("MENU_SERVICE_ID"), MenuRequest(stringResolver).load().map(MenuResultHandler)
            )
        )
    }
}

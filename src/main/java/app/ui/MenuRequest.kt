package app.ui

import com.cic_prod.epasal.R

/**
 * The menu service; its answer, a [MenuResponse], holds the entries of the bottom navigation.
 * The service path is read through [resources] (the app's own path, else the common one).
 */
class MenuRequest(resources: StringResolver?) : ContentNode(
        resources?.resolve(R.string.ws_menu_app, R.string.ws_menu) ?: Res.getString(R.string.ws_menu)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
    }

    override fun getResponse(): ResponseParser<out BaseResponse?> = TypedResponseParser(MenuResponse::class.java)

    /** The call as a stream: a start event, then the answer. */
    fun load(): Observable<AuthResult> = execute()
}

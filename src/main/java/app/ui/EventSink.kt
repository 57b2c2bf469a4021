package app.ui

/**
 * Second channel of the analytics events: each event goes to the analytics hub when that hub is
 * enabled and consented to, together with the parameters last set by the screens.
 */
object EventSink {

    private var parameters: Map<String, String> = emptyMap()

    /** Keeps [params] for the following events; null drops them. */
    @JvmStatic
    fun setParameters(params: Map<String, String>?) {
        parameters = params.orEmpty()
    }

    /** Sends [params], completed with the kept parameters, to the analytics hub. */
    @JvmStatic
    fun send(params: Map<String, String>) {
        if (DclicAnalytics.isEnabled()) {
            DclicAnalytics().sendAnalytics(parameters + params)
        }
    }
}

package app.ui

/** Logs the SPID responses that links load, while SPID logging is switched on. */
object BypassTracker {

    val isEnabled: Boolean
        get() = ComponentDsl.spidConfig.loggingEnabled

    fun record(response: FormResult) {
        AnimUtils.logTrace("SPID response of ${response.fromLink?.url}: screen ${response.content?.navigationId}")
    }
}

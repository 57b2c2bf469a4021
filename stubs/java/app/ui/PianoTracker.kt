// Stand-in for the Piano analytics SDK tracker (an analytics service, not on the class path).
// It records events locally, sends nothing.
package app.ui

class PianoTracker {

    /** Consent mode the tracker was last configured with. */
    fun configure(config: ConsentState.TrackerConfig) {
        Store.config = config
    }

    fun setSiteType(siteType: SiteType) {
        Store.siteType = siteType
    }

    /** Property added to every later event; a null value removes it. */
    fun put(key: String, value: String?) {
        if (value == null) Store.properties.remove(key) else Store.properties[key] = value
    }

    fun setUserProperty(name: String, value: String) {
        Store.userProperties[name] = value
    }

    /**
     * Records the event with the current properties; only the last [Store.MAX_EVENTS] are kept.
     * In opt-out mode the SDK drops events (as its privacy module does), so none is recorded.
     */
    fun send(eventName: String, params: Map<String, String>) {
        if (Store.config == ConsentState.TrackerConfig.OPTOUT) return
        synchronized(Store.events) {
            Store.events.add(Pair(eventName, Store.properties + Store.userProperties + params))
            if (Store.events.size > Store.MAX_EVENTS) Store.events.removeAt(0)
        }
    }

    /** Shared by all instances, as the SDK keeps one tracker state per app. */
    internal object Store {
        const val MAX_EVENTS = 200
        var config: ConsentState.TrackerConfig? = null
        var siteType: SiteType? = null
        val properties = HashMap<String, String>()
        val userProperties = HashMap<String, String>()
        val events = ArrayList<Pair<String, Map<String, String>>>()
    }
}

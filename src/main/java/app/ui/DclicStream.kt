package app.ui

/**
 * Sends one analytics hub event to [domain], the event's entries as request parameters.
 */
class DclicStream(private val domain: String, event: Map<String, String>) : BaseNode(null) {

    init {
        event.forEach { (key, value) -> addParameter(key, value) }
    }

    override fun getUrlPath(): String = domain
}

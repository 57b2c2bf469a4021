package app.ui

/**
 * One posted event: its [type] and the [data] it carries.
 */
class Event private constructor(val type: EventType, val data: Any?) {

    companion object {
        @JvmStatic
        fun create(type: EventType, data: Any?): Event = Event(type, data)
    }
}

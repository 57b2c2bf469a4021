package app.ui

import java.io.Serializable

/**
 * A received push: its type and the data extras it came with.
 */
open class PushMessage : Serializable {
    var type: PushType? = null
    val extras = HashMap<String, String>()

    /** Keeps the push data; "type" is read into [type] when it names a known type. */
    open fun fillWithExtras(data: Map<String, String>) {
        extras.putAll(data)
        if (type == null) type = PushType.values().find { it.name == data["type"] }
    }
}

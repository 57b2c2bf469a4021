package app.ui

/**
 * Identifier of a [ReactiveRequest].
 */
open class RequestId(private val requestId: String) {

    companion object

    open fun getId() = requestId

    /**
     * Equality and hash both use getId(), so subclasses that override it compare by the overridden
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestId) return false

        if (getId() != other.getId()) return false

        return true
    }

    override fun hashCode(): Int {
        return getId().hashCode()
    }
}

/** The id text, under the property name most callers read it by. */
val RequestId.id: String get() = getId()

package app.ui

/**
 * Base of the stream factories: the cache helpers of [CachePolicy] and their request ids.
 */
abstract class ReactiveStream : CachePolicy() {

    /** Request id named from within a stream factory. */
    open class RequestId(id: String) : app.ui.RequestId(id)
}

package app.ui

/**
 * A large cache for lists and other bulky results. Cleared with the other caches when the session resets.
 */
object LargeCache : CacheLookup {
    override val cache: MemoryCache<RequestId, Any> = MemoryCache(500)
}

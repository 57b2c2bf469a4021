package app.ui

/**
 * The shared cache of request results, used unless a repository picks another. Cleared with the other caches when the session resets.
 */
object DefaultCache : CacheLookup {
    override val cache: MemoryCache<RequestId, Any> = MemoryCache(100)
}

package app.ui

/**
 * A small cache for a few frequently read values. Cleared with the other caches when the session resets.
 */
object SmallCache : CacheLookup {
    override val cache: MemoryCache<RequestId, Any> = MemoryCache(20)
}

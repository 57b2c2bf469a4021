/*
 * Supplies one shared MemoryCache, keyed by request id, for cache lookups.
 */
package app.ui

object KeyedCacheProvider : CacheLookup {
    override val cache: MemoryCache<RequestId, Any> = MemoryCache(1)
}

package app.ui

/**
 * One more shared cache of request results, listed with the others in ScreenRegistry. Cleared with the other caches when the session resets.
 */
object PatternValidator : CacheLookup {
    override val cache: MemoryCache<RequestId, Any> = MemoryCache(50)
}

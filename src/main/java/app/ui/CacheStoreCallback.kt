/*
 * Used as the per-item callback of the cached stream. It writes each successful non-null response
 * into the in-memory cache under its RequestId and replaces any earlier value. Errors and null
 * responses leave the cache unchanged.
 */
package app.ui

class CacheStoreCallback(private val cacheEntry: RequestId, private val cache: CacheLookup) : Function1<ResultEvent?, Unit>
{
    override fun invoke(result: ResultEvent?)
    { if (result is SuccessEvent) { // store in cache
                                val success: SuccessEvent = result; if (success.response != null) {
                                  nomoLogVerbose(cacheEntry.id + " value store in cache " + success.response)
                                  val response = success.response
                                  if (response != null) {
                                    cache.cache[cacheEntry] = response
                                }
                            } }
    }
}

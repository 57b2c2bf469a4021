/*
 * Caches the results of request streams at two levels. The first is an in-memory CacheLookup map
 * keyed by RequestId. The second is a copy saved through PrefsHelper together with an expiry date.
 * loadWithCache replays the in-memory value before the source, and CacheStoreCallback writes each
 * success back to memory. withPersistentUserCache adds the unexpired saved copy in front of that,
 * saves each non-null success and pushes the expiry forward. Memory entries can be dropped one at
 * a time or by id prefix.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.security.SecureRandom
import java.util.Calendar
import java.util.Date

abstract class CachePolicy
{

    open fun getDefaultCache(): CacheLookup { return DefaultCache }

    ///** Reactive cache management
    fun loadWithCache(cacheEntry: RequestId, observable: Observable<out ResultEvent>, cache: CacheLookup = getDefaultCache()): Observable<ResultEvent>
    { val cachingStream = observable.doOnNext(CacheStoreCallback(cacheEntry, cache)::invoke)
      // concatWith subscribes to the source only after the cached emission completes. A subscriber
      // can therefore get the stored value first and the fresh result after it.
      return Observable.create<ResultEvent> { emitCachedValue(cache,cacheEntry, it) }
                       .concatWith(cachingStream) }

    private fun emitCachedValue(cache: CacheLookup,cacheEntry: RequestId,emitter: ResultEmitter<ResultEvent>)
    {
        // A null entry counts as absent, so only onComplete runs and the stream goes straight on
        // to the source.
        if (cache.cache[cacheEntry] != null) {
            nomoLogVerbose(cacheEntry.id + " value loaded from cache " + cache.cache[cacheEntry])
            emitter.onNext(SuccessEvent(cache.cache[cacheEntry])) }
        emitter.onComplete() }

    ///** Reactive cache + persistent cache
    fun withPersistentUserCache(cacheEntry: RequestId,observable: Observable<out ResultEvent>,cachedType: Class<out Serializable>,cacheLength: Int = 30,cacheUnit: Int = Calendar.DAY_OF_YEAR,cacheLookup: CacheLookup = getDefaultCache()): Observable<ResultEvent>
    {
        val cached: Observable<ResultEvent> = loadWithCache(cacheEntry, observable, cacheLookup)
        val storeInPersistentCache: (ResultEvent?) -> Unit = { result ->
            if (result is SuccessEvent) { // store in persistent cache & update cache date
                if (result.response != null) { PrefsHelper.saveValue(cacheEntry.id, result.response)
                                               updateCacheDate(cacheEntry, cacheLength, cacheUnit) } }
        }
        val stream = cached.doOnNext(storeInPersistentCache)
        // On subscribe the order is: the saved copy if it has not expired, then the memory value,
        // then the source results.
        return Observable.create<ResultEvent> { emitPersistentValue(cacheEntry, cachedType, it) }.concatWith(stream)
    }

    private fun emitPersistentValue(forEvent: RequestId, cachedType: Class<*>,emitter: ResultEmitter<ResultEvent>)
    {
        val cacheDate = getCacheDate(forEvent)
        val date = cacheDate?.date
        // The stored date is an expiry time. The saved value is used only while that time is
        // strictly in the future, and it is ignored when no date is stored.
        val validCache = cacheDate != null && date != null && date.after(Date())
        if (validCache)
        {
            val value =
                PrefsHelper.getValue(
                    forEvent.id,
                    TypeToken.get(cachedType) as TypeToken<Serializable>,
                    null)
            if (value != null) {
                nomoLogVerbose(
                    forEvent.id + " value loaded from persistent cache " + value)
                emitter.onNext(SuccessEvent(value)) }
        }
        emitter.onComplete()
    }


    //** Cache date management
    private fun getCacheDate(forEvent: RequestId): DateParser?
    { return PrefsHelper.getValue("PERSISTENT_CACHE_DATE_KEY" + forEvent.id, TypeToken.get(DateParser::class.java), null) }

    private fun updateCacheDate(forEvent: RequestId,cacheLength: Int,cacheUnit: Int)
    {
        val c = Calendar.getInstance()
        val cacheDate = getCacheDate(forEvent)
        if (cacheDate == null)
        { // The first period is shortened by a random part
            // Take cacheLength 30 with DAY_OF_YEAR and a random draw of 0.4: this step moves back
            // 12 days and the next adds 30, so the first expiry is 18 days away. Each later save
            // sets it to 30 days from now.
            c.add(cacheUnit, -(SecureRandom().nextDouble() * cacheLength).toInt())
        }
        c.add(cacheUnit, cacheLength)
        PrefsHelper.saveValue("PERSISTENT_CACHE_DATE_KEY" + forEvent.id, DateParser(c.time))
    }

    fun getCacheEntry(forEvent: RequestId,cachePolicy: CacheLookup = getDefaultCache()): Any? { return if (cachePolicy.cache[forEvent] != null) cachePolicy.cache[forEvent] else null }

    fun invalidateCacheEntry(forEvent: RequestId,cacheLookup: CacheLookup = getDefaultCache()) { cacheLookup.cache.remove(forEvent) }

    fun invalidateCacheEntries(autoImportKey: String,cacheLookup: CacheLookup = getDefaultCache())
    {
        // findMatchingEntries returns a separate filtered map, so the removals below do not change
        // the collection being looped over.
        val entriesToClean = findMatchingEntries(autoImportKey, cacheLookup)
        for (entry in entriesToClean.entries)
        { invalidateCacheEntry(entry.key, cacheLookup) }
    }

    private fun findMatchingEntries(autoImportKey: String,cacheLookup: CacheLookup): Map<RequestId, Any?>
    { val entries: Map<RequestId, Any?> = cacheLookup.cache.entries
      // The prefix "USER_" matches "USER_1" and "USER_PROFILE" but not "X_USER_1".
      return entries.filterKeys { expKey -> expKey.id.startsWith(autoImportKey) } }
}

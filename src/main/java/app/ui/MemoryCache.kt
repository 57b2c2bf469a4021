package app.ui

/**
 * In-memory cache that keeps at most [maxSize] entries, dropping the least recently used one
 * when full. Safe to use from several threads.
 */
class MemoryCache<K, V>(private val maxSize: Int) {

    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    @Synchronized
    operator fun get(key: K): V? = map[key]

    @Synchronized
    operator fun set(key: K, value: V) {
        map[key] = value
    }

    fun put(key: K, value: V) = set(key, value)

    @Synchronized
    fun remove(key: K): V? = map.remove(key)

    @Synchronized
    fun clear() = map.clear()

    /** A copy of the current entries. */
    val entries: Map<K, V>
        @Synchronized get() = LinkedHashMap(map)
}

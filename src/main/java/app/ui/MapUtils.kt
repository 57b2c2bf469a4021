package app.ui

/**
 * Builds maps from key/value pairs; a later pair with the same key replaces an earlier one.
 */
object MapUtils {

    @JvmStatic
    fun <K, V> hashMapFromPairs(pairs: Array<Pair<K, V>>): HashMap<K, V> = hashMapOf(*pairs)

    /** Keeps the pairs' order. */
    @JvmStatic
    fun <K, V> linkedMapFromPairs(pairs: Array<Pair<K, V>>): LinkedHashMap<K, V> = linkedMapOf(*pairs)

    @JvmStatic
    fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>): Map<K, V> = mapOf(*pairs)

    /** A map, in the pairs' order, from each pair's first value to its second. */
    @JvmStatic
    fun <K, V> build(vararg pairs: Pair2<K, V>): Map<K, V> {
        val map = LinkedHashMap<K, V>()
        for (pair in pairs) map[pair.first] = pair.second
        return map
    }
}

/*
 * Keeps the first element for each selector key and drops later duplicates, in iteration order.
 */
package app.ui

class CollectionUtils2 {

    companion object {
        fun <T, K> Iterable<T>.distinctBy(selector: (T) -> K): List<T> {
            val set = HashSet<K>()
            val list = ArrayList<T>()
            for (el in this) {
                // add returns false for a key already seen, so ["ab", "ac", "b"] by first letter
                // gives ["ab", "b"].
                val flag = set.add(selector(el))
                if (flag) list.add(el)
            }
            return list
        }
    }
}

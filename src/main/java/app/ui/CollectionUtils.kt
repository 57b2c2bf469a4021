package app.ui

/**
 * Small list helpers, reached from Kotlin and Java.
 */
object CollectionUtils {

    /** The first element, or null for an empty list. */
    @JvmStatic
    fun <T> first(list: List<T>): T? = list.firstOrNull()

    @JvmStatic
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()

    /** The last element, or null for an empty list. */
    @JvmStatic
    fun <T> lastElement(list: List<T>): T? = list.lastOrNull()

    @JvmStatic
    fun <T> containsItem(list: Collection<T>, item: T?): Boolean = item != null && list.contains(item)

    /** A new mutable copy of [list]. */
    @JvmStatic
    fun <T> toList(list: Collection<T>): List<T> = ArrayList(list)

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> addAll(target: MutableCollection<in T>, items: Iterable<T>): Boolean {
        var changed = false
        for (item in items) {
            if (target.add(item)) changed = true
        }
        return changed
    }

    /** The sum of the numbers in [numbers]. */
    @JvmStatic
    fun sumOf(numbers: Iterable<Int>): Int {
        var sum = 0
        for (number in numbers) sum += number
        return sum
    }

    /** Thrown by counting loops whose counter went past [Int.MAX_VALUE]. */
    @JvmStatic
    fun throwOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")

    /**
     * One result for several: the first of [results], or an [ErrorResult] when there is none.
     */
    @JvmStatic
    fun mergeResults(results: List<ResultEvent>): ResultEvent = results.firstOrNull() ?: ErrorResult()
}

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
     * Joins [items] with [separator]. Each set bit of [defaults] (2: prefix, 4: postfix, 8: limit,
     * 16: truncated, 32: transform) takes that argument's default instead of the one passed.
     */
    @JvmStatic
    fun join(
            items: Iterable<*>,
            separator: CharSequence,
            prefix: CharSequence?,
            postfix: CharSequence?,
            limit: Int,
            truncated: CharSequence?,
            transform: ((Any?) -> CharSequence)?,
            defaults: Int,
            @Suppress("UNUSED_PARAMETER") marker: Any?
    ): String = items.joinToString(
            separator,
            if (defaults and 2 != 0) "" else prefix ?: "",
            if (defaults and 4 != 0) "" else postfix ?: "",
            if (defaults and 8 != 0) -1 else limit,
            if (defaults and 16 != 0) "..." else truncated ?: "...",
            if (defaults and 32 != 0) null else transform)

    /**
     * One result for several: the first of [results], or an [ErrorResult] when there is none.
     */
    @JvmStatic
    fun mergeResults(results: List<ResultEvent>): ResultEvent = results.firstOrNull() ?: ErrorResult()
}

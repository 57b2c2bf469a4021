package app.ui

/**
 * Hands out the corner types of the rectangles drawn next, one per call of [position], in list
 * order; null once the list is used up.
 */
class CornerTypeList<T>(private val positions: List<T>) {
    private var next = 0

    fun position(): T? = positions.getOrNull(next++)
}

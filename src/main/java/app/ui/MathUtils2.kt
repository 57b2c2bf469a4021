package app.ui

/**
 * Integer helpers for lists and view sizes.
 */
object MathUtils2 {

    /** The integers from [from] (included) to [to] (excluded). */
    @JvmStatic
    fun range(from: Int, to: Int): List<Int> = (from until to).toList()

    @JvmStatic
    fun max(a: Int, b: Int): Int = if (a >= b) a else b

    @JvmStatic
    fun max(a: Float, b: Float): Float = if (a >= b) a else b
}

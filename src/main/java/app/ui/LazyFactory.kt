package app.ui

/**
 * Builds holders of values computed on first use.
 */
object LazyFactory {

    @JvmStatic
    fun <T> lazyOf(value: LazyVal<T>): DualHolder<T> = DualHolder(value)
}

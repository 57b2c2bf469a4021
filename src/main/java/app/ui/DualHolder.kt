package app.ui

/**
 * Holds a value computed by [initializer] on first read, once, even when read from several
 * threads at the same time.
 */
class DualHolder<T>(initializer: () -> T) {

    private val holder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

    val value: T
        get() = holder.value
}

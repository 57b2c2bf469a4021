package app.ui

/**
 * Told when a list has received items.
 */
interface LoadListener {
    fun setLoaded(loaded: Boolean)
}

package app.ui

/**
 * Told of every scroll step of a BrowserView.
 */
fun interface ScrollListener {
    fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
}

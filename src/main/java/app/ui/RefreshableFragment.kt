package app.ui

/**
 * A screen that can reload its content: [refresh] after a call made elsewhere changed it,
 * [refreshOnDisplay] when it is shown again.
 */
interface RefreshableFragment {
    fun refresh()

    fun refreshOnDisplay()
}

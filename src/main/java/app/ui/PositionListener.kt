/*
 * Callback interface that is handed a new index when a position changes.
 */
package app.ui

interface PositionListener {
    fun onIndexChanged(index: Int)
}

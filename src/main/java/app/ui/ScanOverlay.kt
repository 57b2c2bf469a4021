/*
 * Supplies the scan region, in pixels, for a surface of the given width and height.
 */
package app.ui

import android.graphics.Rect

interface ScanOverlay {
    fun computeScanRect(width: Int, height: Int): Rect
}

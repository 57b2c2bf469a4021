package app.ui

import android.view.View

/** Shows or removes (GONE) a view. */
object ViewVisibility {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}

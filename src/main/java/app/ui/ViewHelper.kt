/*
 * Passes a view and an integer on to ViewUtils.setValue.
 */
package app.ui

import android.view.View

class ViewHelper {

    companion object {
        fun applyViewValue(view: View, insets2: Int){
            ViewUtils.setValue(view, insets2)
        }
    }
}

/*
 * Form element whose inflated view, if it is a TextView, shows the given action's title as its
 * text.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class SubmitButtonItem(private val submitAction : SpidAction, layoutId: Int) : FormItem2(layoutId) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        return super.inflate(inflater, parent).also {
            (it as? TextView)?.text = submitAction.title
        }
    }

}

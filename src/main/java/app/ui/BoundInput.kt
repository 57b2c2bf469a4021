package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A form element showing a SPID [item]: it inflates the item's layout and maps the item's outputs
 * and actions onto it.
 */
open class BoundInput(val fragment: Fragment, val item: ListItem3) : FormItem2(layoutOf(item)) {

    init {
        isVisible = item.isVisible
    }

    val view: View?
        get() = rootView

    /** Runs [callback] with the root view once it is attached to a window. */
    fun onAttached(callback: (View) -> Unit) {
        rootView?.let { whenAttached(it, callback) } ?: bindListeners.add { v -> whenAttached(v, callback) }
    }

    private fun whenAttached(view: View, callback: (View) -> Unit) {
        if (view.isAttachedToWindow) {
            callback(view)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                callback(v)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { ViewMapper.mapItem(fragment, it, item) }

    private companion object {
        fun layoutOf(item: ListItem3): Int =
            item.layout?.let { ResourceUtils.getLayoutResource(Res.appContext(), it) } ?: 0
    }
}

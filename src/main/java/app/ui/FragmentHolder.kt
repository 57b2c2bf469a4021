/*
 * Holds one ListItem3 inside a RecyclerView row. On each bind it clears the container, inflates
 * the item through a FormItemBinding tied to the fragment, and forces the container to the given
 * width just before its next draw.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class FragmentHolder(view: View, private val fragment: Fragment, private val width: Int) : RecyclerView.ViewHolder(view) {

    /**
     * The cast check is deferred until the first call to getContainer. If itemView is not a
     * ViewGroup, the first bind throws IllegalArgumentException.
     */
    private val container = lazy { if (view is ViewGroup) view else throw IllegalArgumentException("itemView must be a ViewGroup") }

    private fun getContainer() = container.value

    fun bind(item: ListItem3) {
        applyWidthOnPreDraw(getContainer())

        // Old children are cleared so that a recycled holder does not stack views from an earlier
        // bind.
        getContainer().removeAllViews()

        val binding = FormItemBinding(fragment, item)
        val inflater = LayoutInflater.from(getContainer().context)
        val view = binding.inflate(inflater, getContainer())
        getContainer().addView(view)
    }

    /**
     * Adds a listener that runs once, because it removes itself before doing anything. Each bind
     * adds a new one.
     */
    private fun applyWidthOnPreDraw(view: View) {
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The observer captured earlier may no longer be alive. In that case the listener
                // is removed through the view's current observer.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                }

                view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply { width = this@FragmentHolder.width }

                // Returning false cancels the current draw, so the frame is laid out again with
                // the new width.
                return false
            }
        })
    }
}

/*
 * Runs a supplied callback once when the fragment detaches, then clears it so it cannot fire
 * again.
 */
package app.ui

import androidx.fragment.app.Fragment

class DetachCallbackFragment : Fragment() {
    private var detachCallback: (() -> Unit)? = null

    fun setOnDetachCallback(callback: (() -> Unit)?) {
        detachCallback = callback
    }

    override fun onDetach() {
        super.onDetach()
        detachCallback?.invoke()
        detachCallback = null
    }

}

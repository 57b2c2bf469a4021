/*
 * Placeholder fragment that inflates a fixed layout and, once its view exists, asks the dialog
 * factory for a progress dialog tied to the stored callback and immediately sends it an error
 * event. Build it through create so the callback is set before the view is created; otherwise
 * onViewCreated passes the no-op default.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cic_prod.epasal.R

class SpidTabsFragment : BaseFragment() {

    private var placeholderCallback: () -> Unit = {}

    fun updateCallback(callback: () -> Unit) {
        placeholderCallback = callback
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater?.inflate(R.layout.spid_tabs_placeholder, container, false)
            ?: View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccountRepository.getDialogFactory()
            .createProgressDialog(this, placeholderCallback)
            ?.onErrorEvent(ErrorResult())
    }

    companion object {
        fun create(callback: () -> Unit): SpidTabsFragment {
            val fragment = instantiate(SpidTabsFragment::class.java) as SpidTabsFragment
            fragment.updateCallback(callback)
            return fragment
        }
    }
}

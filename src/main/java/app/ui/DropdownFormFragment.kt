/*
 * Configures the base form fragment with this screen's layouts, holder ids, icon colour and loader
 * view, and builds each spinner from one fixed spinner layout that wraps the given items in a
 * ListAdapter2.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R

open class DropdownFormFragment : BaseFormFragment() {

    override fun getButtonHolderId() = R.id.lisa_button_holder
    override fun getHolderId() = R.id.lisa_holder
    override fun getLayoutResId() = R.layout.re_fragment_form_layout
    override fun getTextInputLayoutId() = R.layout.re_compat_common_formitem_textinput
    // color resource id
    override fun getIconColor() = 2131099862
    override fun shouldAdjustResize(): Boolean {
        return false
    }

    /**
     * Inflated with a null parent, so the loader gets no layout params from a container; returns
     * null when the fragment has no activity.
     */
    override fun createProgressView(): View? {
        return activity?.layoutInflater?.inflate(R.layout.re_element_common_loader, null)
    }

    override fun <T> addSpinnerItem(title: String, items: List<T?>?, itemSelectionListener: SpinnerField.ItemSelectionListener<T>?): SpinnerField<T> {
        return addSpinnerWithId(R.layout.re_element_compat_form_spinner, R.id.lisa_form_item_input, title, ListAdapter2(items), itemSelectionListener)
    }
}

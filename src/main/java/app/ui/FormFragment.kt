/*
 * Base for form screens with validate and cancel items; after super handles an element change,
 * AccountRepository refreshes the elements container.
 */
package app.ui

import com.cic_prod.epasal.R

abstract class FormFragment: ValidateCancelFragment() {
    override val layoutId = R.layout.re_fragment_form_layout
    override fun getConfirmLabelRes() = R.layout.re_element_formitem_button_validate
    override fun getCancelLabelRes() = R.layout.re_element_formitem_button_cancel

    override fun onElementsChanged() {
        super.onElementsChanged()
        AccountRepository.refresh(elementsContainer())
    }
}

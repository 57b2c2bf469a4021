package app.ui

import com.cic_prod.epasal.R

/** The field of a SPID input of kind BARCODE: typed in, or filled by the barcode scanner its button opens. */
class ScanInputElement(override val parentElement: ElementParent, override val item: SpidInput) :
    ScanInputItem(parentElement.formHost, R.layout.spid_element_scan_input, item.placeholder, item.title), ElementBehavior {

    override fun bindInput(listItem: ListItem3, input: SpidInput) {
        if (currentValue != input.value) updateValue(input.value)
    }
}

package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * The form element of a SPID item that has inputs: it holds one input element per [SpidInput]
 * and shows the error of the item.
 */
open class ElementParent(val formHost: FormFragment2, item: ListItem3) : BoundInput(formHost, item) {

    var errorText: String? = null
        private set

    fun spidItem(): ListItem3 = item

    fun isDisplayed(): Boolean = rootView?.isShown == true

    /** Adds an input element for each input of the item. */
    fun setup() {
        val elements = item.inputs?.map<SpidInput, FormItem2> { input ->
            when (input.type) {
                SpidInput.InputKind.DATE -> DynamicInputElement(this, input)
                SpidInput.InputKind.TIME -> ParentElementItem(this, input)
                SpidInput.InputKind.BARCODE -> ScanInputElement(this, input)
                SpidInput.InputKind.PHOTO -> PhotoFormItem(R.layout.spid_element_photo_input, formHost, AccountRepository.presenters().provider(), input.value, null, input.title)
                else -> DecimalInputItem(this, input)
            }.also { element ->
                // A required input (a minimum length) refuses an empty value with the requirement's message.
                input.requirements?.filter { it.type == RequirementType.MIN_LENGTH }
                    ?.forEach { (element as? FormItem3<*>)?.rules?.add(NotEmptyValidator(it.errorMessage)) }
            }
        } ?: return
        addItems(*elements.toTypedArray())
    }

    /** Inputs go to the holder of the item layout, or at the end of the item when it has none. */
    override fun findHolder(rootView: View): ViewGroup =
        rootView.findViewById(R.id.lisa_holder) ?: rootView as ViewGroup

    /** Shows the message under the item, or hides it when the message is null. */
    fun showError(message: String?) {
        errorText = message
        rootView?.findViewById<TextView>(R.id.spid_technical_error)?.let {
            it.text = message
            it.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setError(message: String?): Unit = showError(message)
}

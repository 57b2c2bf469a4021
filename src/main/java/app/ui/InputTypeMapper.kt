package app.ui

import android.text.InputType
import com.cic_prod.epasal.R

/** Picks the layout and the keyboard of the form field that shows a SPID input. */
object InputTypeMapper {

    /**
     * The layout of the field: a check box, a list picker, a field showing the picked date or time
     * (in lisa_form_item_input, as the date fields read it), or a text field for all other kinds.
     */
    fun toViewType(input: SpidInput): Int = when (input.type) {
        SpidInput.InputKind.CHECKBOX -> R.layout.common_formitem_checkbox
        SpidInput.InputKind.LISTPICKER -> R.layout.common_formitem_spinner
        SpidInput.InputKind.DATE, SpidInput.InputKind.TIME -> R.layout.spid_element_input_date
        else -> R.layout.common_formitem_textinput
    }

    /** Same as [toViewType]; the date and time fields use it for their layout. */
    fun typeOf(input: SpidInput): Int = toViewType(input)

    /** The [InputType] of the keyboard that suits the kind of input. */
    fun toInputType(input: SpidInput): Int = when (input.type) {
        SpidInput.InputKind.NUMBER, SpidInput.InputKind.AMOUNT ->
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        SpidInput.InputKind.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        SpidInput.InputKind.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        SpidInput.InputKind.PHONE -> InputType.TYPE_CLASS_PHONE
        SpidInput.InputKind.DATE -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
        SpidInput.InputKind.TIME -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
        else -> InputType.TYPE_CLASS_TEXT
    }
}

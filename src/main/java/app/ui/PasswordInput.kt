/*
 * Form row whose text field is set up at inflate from the constructor values. Until the views
 * exist, the value lives in pendingValue, so a caller can set it before inflation and read it
 * back. Once the field exists, reads come from its text. isValid first applies the optional rule
 * to an empty value, then the fixed length.
 */
package app.ui

import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Secret code field (PIN code, one-time code or password) with an optional fixed length; the
 * keyboard's done key presses the form's primary button.
 */
class PasswordInput(
        private val title: String? = null,
        private val label: String? = null,
        private val inputLength: Int? = null,
        private val isOptional: Boolean = false,
        private val inputType: Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
        private val securityId: String? = null
) : FormItem2(R.layout.common_formitem_textinput) {

    private val editText: EditText? by bindView(R.id.input_ET)
    private val titleView: TextView? by bindView(R.id.title_TV)
    private var primaryButton: FormItem2? = null

    /** Kept until the view exists, then shown in it. */
    private var pendingValue: String? = null

    var value: String?
        get() = editText?.text?.toString() ?: pendingValue
        set(value) {
            // Both are written, so the value shows at once in an existing field and also survives
            // a later inflate.
            pendingValue = value
            editText?.setText(value)
        }

    fun currentValue(): String? = value

    fun getInputValue(): String? = value

    fun resetValue(newValue: String?) {
        value = newValue
    }

    /** A value is valid when given (unless optional) and, with a fixed length, of that length. */
    fun isValid(): Boolean {
        val current = value
        // A null or empty value passes only when the field is optional; empty with isOptional
        // false fails.
        if (current.isNullOrEmpty()) return isOptional
        return inputLength == null || current.length == inputLength
    }

    /** The button pressed by the keyboard's done key. */
    fun setPrimaryButton(button: FormItem2?) {
        primaryButton = button
    }

    fun setAction(button: FormItem2?) = setPrimaryButton(button)

    fun addButton(buttonModel: FormItem2?) = setPrimaryButton(buttonModel)

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
            super.inflate(inflater, parent).also {
                titleView?.text = title ?: label
                editText?.apply {
                    inputType = this@PasswordInput.inputType
                    hint = label
                    // The length filter stops typing past inputLength, so with 6 the field holds
                    // at most 6 characters, and isValid asks for exactly 6.
                    inputLength?.let { length -> filters = arrayOf(InputFilter.LengthFilter(length)) }
                    securityId?.let { id -> contentDescription = id }
                    // Puts a value set before inflation into the new field.
                    setText(pendingValue)
                    imeOptions = EditorInfo.IME_ACTION_DONE
                    setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            val button = primaryButton
                            // A ButtonItem2 runs its own click handler, and any other item gets a
                            // click on its root view. With no button set, the key is only
                            // consumed.
                            if (button is ButtonItem2) button.onClick() else button?.rootView?.performClick()
                            // Returning true tells the field that the done action was handled.
                            true
                        } else {
                            false
                        }
                    }
                }
            }
}

package app.ui

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.cic_prod.epasal.R

/** A form row for typing a phone number, with [hint] as its placeholder. */
class PhoneInputItem(private val hint: String?) : FormItem2(R.layout.re_molecule_phone_input) {

    private val editText: EditText? by bindView(R.id.lisa_form_item_input)

    /** Kept until the view exists, then shown in it. */
    private var pendingValue: String? = null

    var value: String?
        get() = editText?.text?.toString() ?: pendingValue
        set(value) {
            pendingValue = value
            editText?.setText(value)
        }

    fun findEditText(): EditText? = editText

    /** Watches the current view's text; bind listeners add their watchers after each inflation. */
    fun addWatcher(watcher: EditTextWatcher) {
        editText?.addTextChangedListener(watcher)
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also {
            editText?.apply {
                hint = this@PhoneInputItem.hint
                inputType = InputType.TYPE_CLASS_PHONE
                setText(pendingValue)
            }
        }
}

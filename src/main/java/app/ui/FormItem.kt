package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R
import com.google.android.material.textfield.TextInputLayout

/**
 * A form row with a text input: optional icon, hint (shown as its label), input type and length
 * limit, validated by its rules. The initial text is what the empty field shows when there is no
 * hint: the field itself opens empty.
 */
open class FormItem(
        @LayoutRes layoutRes: Int = R.layout.common_formitem_textinput,
        private val initialText: String? = null,
        private val iconId: Int? = null,
        private val inputType: TextFieldItem.InputType = TextFieldItem.InputType.LOGIN,
        private val hint: String? = null,
        private val maxLength: Int? = null
) : FormItem3<String>(layoutRes, hint, null, inputId = R.id.input_ET, titleId = R.id.title_TV), TextFieldItem {

    val editText2: EditText? by bindView(R.id.input_ET)
    private val inputLayout: TextInputLayout? by bindView(R.id.input_TIL)
    private val icon: ImageView? by bindView(R.id.picto_IV)

    private var config: TextFieldItem.TextFieldConfig? = null
    private val watchers = ArrayList<EditTextWatcher>()

    override fun getView(): EditText? = editText2

    override fun getValue(): String? = editText2?.text?.toString()

    override fun setValue(value: String?) {
        editText2?.setText(value)
    }

    /** The rules this input must pass. */
    fun validators(): MutableSet<Validator> = rules

    /** The typed text. */
    fun value(): String? = getValue()

    fun setError(error: String?) {
        inputLayout?.error = error
    }

    /** Watches the text; kept and added again each time the view is inflated. */
    fun addWatcher(watcher: EditTextWatcher) {
        watchers += watcher
        editText2?.addTextChangedListener(watcher)
    }

    override fun setConfig(config: TextFieldItem.TextFieldConfig) {
        this.config = config
        applyConfig()
    }

    private fun applyConfig() {
        val current = config ?: return
        editText2?.apply {
            imeOptions = current.imeAction
            current.imeLabel?.let { setImeActionLabel(it, current.imeAction) }
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == current.imeAction && current.onImeAction != null) {
                    current.onImeAction.invoke(view)
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
            super.inflate(inflater, parent).also {
                editText2?.apply {
                    inputType = this@FormItem.inputType.inputType
                    this@FormItem.maxLength?.let { filters = arrayOf(android.text.InputFilter.LengthFilter(it)) }
                    watchers.forEach { watcher -> addTextChangedListener(watcher) }
                }
                inputLayout?.hint = hint ?: initialText
                iconId?.let { id -> icon?.apply { setImageResource(id); visibility = View.VISIBLE } }
                applyConfig()
            }
}

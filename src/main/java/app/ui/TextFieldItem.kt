package app.ui

import android.text.InputType as AndroidInputType
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * A form field with a text input whose keyboard action is set by the form: the last text field
 * gets the primary config (submit), the others move to the next field.
 */
interface TextFieldItem {

    fun setConfig(config: TextFieldConfig)

    /**
     * [imeLabel] labels the keyboard action key, [onImeAction] runs when it is pressed with the
     * field's text view, and [imeAction] is the [EditorInfo] action id.
     */
    data class TextFieldConfig(
        val imeLabel: String?,
        val onImeAction: ((TextView) -> Unit)? = null,
        val imeAction: Int = EditorInfo.IME_ACTION_DONE,
    )

    /** The kind of text entered, with the matching Android input type flags. */
    enum class InputType(val inputType: Int) {
        LOGIN(AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
        NUMERIC_LOGIN(AndroidInputType.TYPE_CLASS_NUMBER),
        PASSWORD(AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_PASSWORD),
        NUMERIC_PASSWORD(AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_VARIATION_PASSWORD),
    }
}

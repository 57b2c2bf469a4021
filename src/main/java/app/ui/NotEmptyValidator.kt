package app.ui

import android.widget.TextView

/**
 * Rule failing with [errorMessage] when its target input holds no text (blank counts as empty).
 */
class NotEmptyValidator(errorMessage: String?) : Validator(errorMessage) {

    override fun isValid(): Boolean = when (val input = target) {
        is FormItem -> !input.value().isNullOrBlank()
        is FormItem3<*> -> !input.currentValue?.toString().isNullOrBlank()
        is TextView -> !input.text.isNullOrBlank()
        else -> input != null && input.toString().isNotBlank()
    }
}

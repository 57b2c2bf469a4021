package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/** Small helpers setting the text and visibility of text views. */
object TextViewHelper {

    /** Shows [text] in [view], hiding the view when there is no text. */
    @JvmStatic
    fun applyText(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Ends the input in [view]: it loses the focus and the keyboard closes. */
    @JvmStatic
    fun reset(view: TextView) {
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

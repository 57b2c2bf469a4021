/*
 * An edit text that attaches a new InputTextWatcher once inflation from XML finishes.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet

/**
 * Campo di testo che, al termine dell'inflate, aggiunge un [InputTextWatcher].
 * */
class TextInputView : StyledEditText {
    constructor(context: Context) : super(context, null, 0) {
    }

    /**
     * Uses the platform edit-text style attribute as the default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        android.R.attr.editTextStyle
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * This is called by the layout inflater, so instances built directly in code get no watcher.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addTextChangedListener(InputTextWatcher())
    }
}

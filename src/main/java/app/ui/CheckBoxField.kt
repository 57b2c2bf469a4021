/*
 * Boolean form field backed by a CompoundButton that is looked up by inputId in the root view. The
 * title doubles as the button text. inflate forwards every checked change to the listeners and
 * makes the whole row clickable.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

open class CheckBoxField(
    inputId: Int,
    value: Boolean,
    title: String?
) : FormItem3<Boolean>(inputId, title, value) {

    override fun getView(): View? = CheckBoxView
    protected val button: CompoundButton?
        get() = rootView?.findViewById<CompoundButton?>(inputId)
    open val CheckBoxView: CompoundButton?
        get() = button

    override fun getValue(): Boolean? = button?.isChecked

    override fun setValue(value: Boolean?) {
        // A null value clears the check.
        button?.isChecked = value ?: false
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        button?.text = title
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        button?.setOnCheckedChangeListener { view1, isChecked ->
            listeners.forEach {
                it.invoke(isChecked)
            }
        }
        // Only a separate row gets the toggle click. On the button itself it would undo the
        // button's own toggle.
        if (button != view) {
            view.setOnClickListener {
                button?.toggle()
            }
        }
        view.isClickable = true
        return view
    }
}

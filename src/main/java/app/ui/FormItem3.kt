/*
 * Abstract base for a form field holding a value of type V, where subclasses supply the input view
 * and read and write the value. Until the item's root view exists, updateValue only stores the
 * value in a private field. inflate then pushes the title, unit, enabled state and that stored
 * value into the views. When the input view detaches, the current value is read back into the
 * field so it survives until the next inflate. Validators added to rules get this item as their
 * target unless they already have one, and listeners can be parked in a second set and restored.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

abstract class FormItem3<V>(
    id: Int,
    label: String? = null,
    value: V? = null,
    var unitText: String? = null,
    val inputId: Int = R.id.lisa_form_item_input,
    val titleId: Int = R.id.lisa_form_item_title,
    var unitViewId: Int = R.id.lisa_form_item_unit,
    var valueViewId: Int = R.id.lisa_form_item_value,
): FormItem2(id) {

    /**
     * Setting the label updates the title view at once; setTitle does nothing while rootView is
     * null, and inflate reapplies the label later.
     */
    open var label: String? = label
        set(value) {
            field = value
            setTitle(value)
        }

    private var enabled = true

    /** Whether the input counts among the visible inputs of its form. */
    val isInputVisible: Boolean
        get() = isVisible

    val listeners = hashSetOf<(V?) -> Unit>()
    private val inactiveListeners = hashSetOf<(V?) -> Unit>()


    abstract fun getView(): View?

    abstract fun getValue(): V?

    abstract fun setValue(value: V?)

    /**
     * Holds the value while no view exists; it seeds inflate and is refreshed on detach, but
     * updateValue leaves it untouched once a rootView exists.
     */
    private var value = value

    open fun setTitle(title: String?) {
        rootView?.findViewById<TextView>(titleId)?.let {
            it.text = title
        }
    }

    protected open fun setUnit(unit: String?) {
        rootView?.findViewById<TextView>(unitViewId)?.let {
            it.text = unit
        }
    }

    protected open fun displayValue(value: V?) {
        rootView?.findViewById<TextView>(valueViewId)?.let {
            it.text = value?.toString()
        }
    }

    open fun setEnabled2(enabled: Boolean) {
        getView()?.isEnabled = enabled
    }

    override var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
            // Passes the stored flag on to the input view; before inflate getView may return null,
            // so inflate calls setEnabled2 again.
            setEnabled2(isEnabled)
        }


    val rules = object : HashSet<Validator>() {
        override fun add(element: Validator): Boolean {
            if (element.target == null) {
                element.target = this@FormItem3
            }
            return super.add(element)
        }
    }

    fun addListener(listener: (Any?) -> Unit) {
        // Each call wraps the listener in a new lambda, so adding the same listener twice stores
        // two entries even though listeners is a set.
        listeners.add { listener(it) }
    }

    val currentValue: V?
        get() = getValue()

    fun updateValue(value: V?) {
        if (rootView != null) {
            setValue(value)
            displayValue(value)
        } else {
            this.value = value
        }
    }

    // Moves all listeners into the inactive set.
    fun activateListeners() {
        inactiveListeners.addAll(listeners)
        listeners.clear()
    }

    // Moves the inactive listeners back into the listener set.
    fun deactivateListeners() {
        listeners.addAll(inactiveListeners)
        inactiveListeners.clear()
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        setTitle(label)
        setUnit(unitText)
        setEnabled2(isEnabled)
        setValue(value)
        displayValue(value)
        getView()?.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // Reading the value back on detach keeps user input across view recreation,
                // because inflate reapplies this.value.
                this@FormItem3.value = getValue()
            }
        })
        return view
    }
}

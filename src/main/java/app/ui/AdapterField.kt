/*
 * Binds an AdapterRadioGroup found by inputId to an Adapter and exposes its selection as a typed
 * form value. getSpinner attaches the stored adapter whenever the view has none, and every read
 * and write goes through it. inflate registers a selection listener that passes changed, non-null
 * selections that cast to T on to the listeners. selectedItem holds the last selection so repeats
 * do not notify.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter

open class AdapterField<T>(
    inputId: Int,
    private var adapter: Adapter,
    value: T? = null,
    title: String? = null,
) : FormItem3<T>(inputId, title, value) {

    @get:JvmName("findSpinner")
    private val spinner: AdapterRadioGroup? by viewFinder(inputId)
    /**
     * Seeds the change check with the initial value, or with the adapter's first entry when value
     * is null.
     */
    private var selectedItem: Any? = value ?: adapter.getItem(0)

    override fun getView(): View? = getSpinner()

    fun setAdapter(adapter: Adapter) {
        this.adapter = adapter
        spinner?.adapter = adapter
    }

    // Attaches the adapter lazily if the view has none yet
    open fun getSpinner(): AdapterRadioGroup? {
        if (spinner?.adapter == null) {
            spinner?.adapter = adapter
        }
        return spinner
    }

    override fun getValue(): T? = (getSpinner()?.selectedItem as? T)

    override fun setValue(value: T?) {
        // A value the adapter does not hold gives a null position, so the current selection stays
        // as it is.
        spinner?.adapter?.findPosition(value)?.let {
            getSpinner()?.setSelection(it, false)
        }
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        getSpinner()?.setSelectionListener(object : AdapterRadioGroup.SelectionListener {
            override fun onItemSelected(selection: Any?) {
                // Re-selecting the same item is ignored. A null selection, or one that is not a T,
                // is skipped for each listener.
                if (selectedItem != selection) {
                    selectedItem = selection
                    listeners.forEach {
                        (selection ?: return@forEach).let {
                            it as? T ?: return@forEach
                        }.let(it)
                    }
                }
            }
        })
        return view
    }
}

/** The position of the first entry equal to [value], or null when the adapter has none. */
private fun Adapter.findPosition(value: Any?): Int? = (0 until count).firstOrNull { getItem(it) == value }

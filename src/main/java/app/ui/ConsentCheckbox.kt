package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * A consent row: a title, a description and a switch, off at first. Every change of the switch
 * is reported to the listeners in the order they were added (the three list names are the same
 * list).
 */
open class ConsentCheckbox(
    private var title: String?,
    private var description: String?
) : FormItem2(R.layout.re_molecule_setting) {

    val callbacks: MutableList<(Boolean) -> Unit> = mutableListOf()
    val checkedListeners: MutableList<(Boolean) -> Unit> get() = callbacks
    val listeners: MutableList<(Boolean) -> Unit> get() = callbacks

    var isChecked: Boolean = false
        private set

    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    fun setTexts(title: String?, description: String?) {
        this.title = title
        this.description = description
        titleView?.let { ViewBindings.bindText(it, title) }
        descriptionView?.let { ViewBindings.bindText(it, description) }
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { root ->
            titleView = root.findViewById(R.id.title)
            descriptionView = root.findViewById(R.id.subtitle)
            setTexts(title, description)
            root.findViewById<CompoundButton>(R.id.check)?.apply {
                isChecked = this@ConsentCheckbox.isChecked
                setOnCheckedChangeListener { _, checked ->
                    this@ConsentCheckbox.isChecked = checked
                    callbacks.toList().forEach { it(checked) }
                }
            }
        }
}

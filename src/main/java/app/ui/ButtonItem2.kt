/*
 * Form item showing one button. inflate fills in the text and a click handler that calls onClick,
 * and isEnabled keeps its own flag while pushing changes to the button once it exists.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

open class ButtonItem2(layoutId: Int, var text: String, var onClick: () -> Unit) : FormItem2(layoutId) {
	val button: TextView? by bindView(R.id.lisa_button)
	private var enabled = true
	override var isEnabled: Boolean
		get() = enabled
		set(value) {
			enabled = value
			button?.isEnabled = value
		}
	override fun inflate(inflater: LayoutInflater, root: ViewGroup?): View {
		val view = super.inflate(inflater, root)
		// text is copied only here, so changing it after inflation does not update the button.
		button?.text = text
		button?.setOnClickListener { onButtonClick(this) }
		return view
	}
	companion object {
		private fun onButtonClick(item: ButtonItem2) {
			item.onClick.invoke()
		}
	}
}

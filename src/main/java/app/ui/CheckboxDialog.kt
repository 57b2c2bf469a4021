/*
 * Confirm dialog with a checkbox. newInstance fills the base fields plus the checkbox label and
 * initial state, and onCreateView wires both buttons and the checkbox on the view built by
 * ChoiceDialog. Either button reports the box's current state to the ConfirmListener before
 * dismissing.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import com.cic_prod.epasal.R

class CheckboxDialog : ChoiceDialog() {
	private var checkBox: CompoundButton? = null
	var text: CharSequence? = null
	var checked: Boolean = false
	var listener: ConfirmListener? = null
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		if (view != null) {
			val confirmButton = view.findViewById<Button>(R.id.validate)
			// These listeners replace any that super.onCreateView set on the same buttons.
			confirmButton?.setOnClickListener { onConfirmClick(this) }
			val cancelButton = view.findViewById<Button>(R.id.cancel)
			cancelButton?.setOnClickListener { onCancelClick(this) }
			val checkbox = view.findViewById<CompoundButton>(androidx.appcompat.R.id.checkbox)
			if (checkbox != null) {
				ViewUtils.setClickable(checkbox, true)
				checkbox.text = text
				checkbox.isChecked = checked
			}
			// Stays null when the layout has no checkbox; the clicks then report false.
			checkBox = checkbox
		}
		return view
	}
	companion object {
		private fun onConfirmClick(dialog: CheckboxDialog) {
			val confirmListener = dialog.listener
			if (confirmListener != null) {
				val baseDialog: BaseDialog = dialog
				val box = dialog.checkBox
				// The listener runs before dismiss is called.
				confirmListener.onConfirm(baseDialog, box?.isChecked ?: false)
			}
			dialog.dismiss()
		}
		private fun onCancelClick(dialog: CheckboxDialog) {
			val confirmListener = dialog.listener
			if (confirmListener != null) {
				val baseDialog: BaseDialog = dialog
				val box = dialog.checkBox
				confirmListener.onCancel(baseDialog, box?.isChecked ?: false)
			}
			dialog.dismiss()
		}
		/**
		 * Returns a dialog that is not yet shown; showDialog or show2 displays it.
		 */
		fun newInstance(title: CharSequence?, message: CharSequence?, validate: CharSequence?, cancel: CharSequence?, text: CharSequence?, checked: Boolean, layoutId: Int, listener: ConfirmListener?): CheckboxDialog {
			val dialog = CheckboxDialog()
			dialog.title = title
			dialog.message = message
			dialog.validateText = validate
			dialog.cancelText = cancel
			dialog.layoutId = layoutId
			dialog.listener = listener
			dialog.text = text
			dialog.checked = checked
			return dialog
		}
	}
	interface ConfirmListener {
		fun onConfirm(v: BaseDialog, checked: Boolean)
		fun onCancel(v: BaseDialog, checked: Boolean)
	}
}

/*
 * Builds a bottom sheet from a root item holding a positive and a negative item. Either click
 * dismisses the sheet, then calls onStart or onStop on the sheet's content target if one is set.
 * SheetDialog.onCreateDialog calls createContentView to get this view.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View

abstract class ActionSheet : SheetDialog<DelegatingTarget>() {
	abstract val positiveItem: FormItem2
	abstract val negativeItem: FormItem2
	abstract val rootItem: FormItem2
	private val positiveListener = View.OnClickListener { onPositiveClick(this) }
	private val negativeListener = View.OnClickListener { onNegativeClick(this) }
	override fun createContentView(): View {
		val root = rootItem
		val positive = positiveItem
		positive.clickListener = positiveListener
		val negative = negativeItem
		negative.clickListener = negativeListener
		root.addItems(positive, negative)
		val layoutInflater = LayoutInflater.from(context)
		val view = root.createView(layoutInflater, null)
		// If the root item yields no view, an empty View stands in so the sheet still has content.
		return if (view != null) {
			view
		} else {
			View(context)
		}
	}
	companion object {
		private fun onPositiveClick(sheet: ActionSheet) {
			sheet.dismiss()
			val target = sheet.content
			if (target != null) {
				target.onStart()
			}
		}
		private fun onNegativeClick(sheet: ActionSheet) {
			sheet.dismiss()
			val target = sheet.content
			if (target != null) {
				target.onStop()
			}
		}
	}
}

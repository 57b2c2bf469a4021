/*
 * Bottom sheet fragment whose content view comes from the subclass's createContentView.
 * onCreateDialog adds extra bottom padding from a dimension resource, sets the view on the dialog
 * and keeps the BottomSheetBehavior found on the view's parent layout params. getTheme resolves a
 * theme through AccountRepository when a context is present.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class SheetDialog<T : SizeAware> : BottomSheetDialogFragment() {
	var content: T? = null
	private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		val view = createContentView()
		val padding = view.resources.getDimension(2131165405).toInt()
		view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + padding)
		dialog.setContentView(view)
		val parent = view.parent
		val parentView = if (parent is View) parent else null
		val params = parentView?.layoutParams
		val parentParams = if (params is CoordinatorLayout.LayoutParams) params else null
		val behavior = parentParams?.behavior
		// Stays null when the parent is not a View with CoordinatorLayout params holding a
		// BottomSheetBehavior.
		bottomSheetBehavior = if (behavior is BottomSheetBehavior<*>) behavior else null
		return dialog
	}
	protected abstract fun createContentView(): View
	override fun getTheme(): Int {
		val context = context
		return if (context != null) {
			val attrs = AnimUtils.ResourceIds.themeAttrs
			AccountRepository.resolveTheme(context, attrs, AnimUtils.ResourceIds.defaultTheme)
		} else super.getTheme()
	}
}

/*
 * Sizes the two columns of a rich summary row. It measures the row, then compares the wider of the
 * title and description texts, and separately the price text, against half the row width. It
 * returns without changes when both title and description are empty or the price is empty.
 * Bundles.withParams then sets the widths of the price view and the numbers group.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cic_prod.epasal.R

class RichSummaryItemBinder : WidgetIdMatcher(
		R.layout.spid_item_summary_rich
) {

	override fun bind(
			view: View,
			item: SpidItem?
	) {
		val root = view.findViewById<ConstraintLayout>(com.cic_prod.epasal.R.id.root)

		val textView = root.findViewById<TextView>(com.cic_prod.epasal.R.id.title)
		val descrView = root.findViewById<TextView>(com.cic_prod.epasal.R.id.text)
		val priceView = root.findViewById<TextView>(com.cic_prod.epasal.R.id.amount)
		val numbersGroup = root.findViewById<LinearLayout>(com.cic_prod.epasal.R.id.texts_group)

		if (
				!ViewUtils.hasContent(textView) &&
				!ViewUtils.hasContent(descrView)
		) {
			return
		}
		if (!ViewUtils.hasContent(priceView)) {
			return
		}

		root.measure(
				View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.AT_MOST
		)
		// The measured width is the reference that each side is checked against.
		val contentWidth = root.measuredWidth
		val textWidth = ViewUtils.textWidth(textView)
		val descrWidth = ViewUtils.textWidth(descrView)
		val leftWidth = MathUtils2.max(
				textWidth,
				descrWidth
		)
		val rightWidth = ViewUtils.textWidth(priceView)
		// With integer division a width of 401 gives a half of 200. With left 250 and right 120,
		// only the left side is wider, so the price wraps its content and the numbers group gets
		// width 0. Both wider, or neither, sets 0 on both.
		val leftBiggerThanHalf = leftWidth > contentWidth / 2
		val rightBiggerThanHalf = rightWidth > contentWidth / 2
		val priceParams = priceView.layoutParams as? ConstraintLayout.LayoutParams
		val numbersParams = numbersGroup.layoutParams as? ConstraintLayout.LayoutParams
		// When only one side is wider than half, the other side wraps its content
		// and the wide side fills the remaining space
		Bundles.withParams(
				priceParams,
				numbersParams
		) { priceColumnParams, numbersColumnParams ->
			priceColumnParams.width = when {
				leftBiggerThanHalf && !rightBiggerThanHalf -> ViewGroup.LayoutParams.WRAP_CONTENT
				else                                       -> 0
			}
			numbersColumnParams.width = when {
				rightBiggerThanHalf && !leftBiggerThanHalf -> ViewGroup.LayoutParams.WRAP_CONTENT
				else                                       -> 0
			}
		}
	}

}

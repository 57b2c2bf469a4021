/*
 * Fills a BulletListFlow from the item's outputs positioned at R.id.text. Outputs with a LIST
 * format become list items with the parsed marker, and the rest become plain text. Link taps go to
 * LinkNavigator.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R
import app.ui.FormatSpec.FormatType

class TextFlowBinder : WidgetIdMatcher(
		*CardLayouts.editorialLayouts
) {

	override fun bind(
			view: View,
			item: SpidItem?
	) {

		if (item == null) return
		val outputs = item.outputs ?: return

		// Add text bullets
		val flowView = view.findViewById<BulletListFlow>(com.cic_prod.epasal.R.id.texts_flow)
		// The referencesAdded guard stops a rebind from adding the same texts twice.
		if (!flowView.referencesAdded) {
			val result = outputs.filter {
				it.isAtPosition(R.id.text)
		}
			for (item in result) {
				val listStyle = resolveListStyle(item)
				when {
					// Outputs with a null value are skipped on both branches.
					listStyle != null -> item.value?.let {
						flowView.addListItem(
								listStyle,
								it
						)
						null
					}
					else              -> item.value?.let { flowView.addText(it) }
				}
			}
			flowView.linkListener = { link ->
				LinkNavigator.openLink(
						Bundles.currentConfig().linkFactory(link),
						ViewUtils.findFragment(view)
				)
			}
			flowView.addReferencedViews()
		}
	}

	/**
	 * Returns null when the output has no LIST format value, and otherwise the marker parsed by
	 * SpidFormatValue.parseUnit.
	 */
	private fun resolveListStyle(
			item: OutputItem
	): MarkerSymbol? {
		val value = item.findFormatValue(FormatType.LIST)
		return value?.let { SpidFormatValue.parseUnit(it) }
	}

}

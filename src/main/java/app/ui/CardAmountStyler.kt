package app.ui

import android.view.View

/**
 * Hands an amount output to an amount view, which formats and colours it after the item's
 * AMOUNT_COLOR_STATE format (DEFAULT, ONLY_POSITIVE, ONLY_NEGATIVE).
 */
class CardAmountStyler : Filter() {

    override fun accepts(item: ListItem3?, output: OutputItem): Boolean = output.type == OutputItem.OutputType.AMOUNT

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val amountView = outputView(view, output) as? AmountBinder ?: return false
        val format = SpidFormatValue.parseCostType(output.findFormatValue(FormatSpec.FormatType.AMOUNT_COLOR_STATE))
        amountView.setAmount(Amount2.parse(output.value), format)
        return true
    }
}

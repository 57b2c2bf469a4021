/*
 * Shows an Amount2 as a whole-number text and a fraction text, both built by CurrencyFormatter,
 * inside a layout whose background takes an item colour. Child views are looked up by id on first
 * use, so the layout's children must exist before setAmount runs.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.CurrencyFormatter.formatWholeAmount
import app.ui.CurrencyFormatter.formatWithFraction
import com.cic_prod.epasal.R

class AmountView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * lazy keeps the lookup result even when it is null, so reading it before the children exist
     * leaves this text skipped from then on.
     */
    private val integerText = lazy { findViewById<TextView>(R.id.integer) }

    private fun getIntegerView() = integerText.value

    private val fractionalText = lazy { findViewById<TextView>(R.id.fractional) }

    private fun getFractionalView() = fractionalText.value

    /**
     * A null amount leaves the view untouched. A null color falls back to ItemColor.DEFAULT, and
     * the tint is applied only when the background is a GradientDrawable.
     */
    fun setAmount(amount: Amount2?, color: ListItem3.ItemColor? = null) {
        if (amount != null) {
            setVisible(true)

            (background as? GradientDrawable)?.setColor((color ?: ListItem3.ItemColor.DEFAULT).getColor(context))

            getIntegerView()?.text = formatWholeAmount(amount)
            getFractionalView()?.text = formatWithFraction(amount)
        }
    }
}

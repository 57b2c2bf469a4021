/*
 * For cards using any of the card layouts, this waits until the view is laid out, because line
 * counts are only known after layout, and then collects the visible buttons. If any visible button
 * wraps onto more than one line, the btn_holder row turns vertical with the themed button divider,
 * and every visible button gets full width and wrapped height.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.cic_prod.epasal.R

class ButtonCardBinder : WidgetIdMatcher(*CardLayouts.cardLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        (view as? ViewGroup)?.also { group ->
            whenLaidOut(group) {
                val found = ArrayList<Button>()
                group.findViews(Button::class) { found.add(it as Button) }
                found
                    .filter { it.visibility == View.VISIBLE }
                    .let { buttons ->
                        val hasMultipleLines = buttons.any { it.lineCount > 1 }

                        if (hasMultipleLines) {
                            view.findViewById<LinearLayout>(R.id.btn_holder)?.also { btnHolder ->
                                btnHolder.orientation = LinearLayout.VERTICAL
                                btnHolder.dividerDrawable =
                                    btnHolder.context.resolve(ThemeAttrs.ColorAttrs.buttonDivider)
                            }

                            buttons.forEach {
                                // New params replace each button's old ones, so any weight or
                                // margins those buttons held are dropped.
                                it.layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        }
                    }
            }
        }
    }
}

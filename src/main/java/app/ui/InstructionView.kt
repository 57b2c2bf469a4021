/*
 * Card showing one instruction text, taken from a String or an InstructionItemContent; any other
 * item, null included, hides the text.
 */
package app.ui

import android.content.Context
import android.widget.TextView

open class InstructionView(
    context: Context,
    layout: Int = com.cic_prod.epasal.R.layout.re_molecule_list_instruction
) : BaseCardView(context, layout) {

    /**
     * A subclass layout must contain this id, since it is looked up once while constructing.
     */
    private val instructionView: TextView = findViewById(com.cic_prod.epasal.R.id.instruction)

    override fun bind(item: Any?, selectable: SelectableItem) {
        when (item) {
            is String -> ViewUtils.setText(instructionView, item)
            is InstructionItemContent -> ViewUtils.setText(instructionView, item.instruction)
            else -> ViewUtils.setVisible(instructionView, false)
        }
    }

}

package app.ui

import android.view.View

/** A card is read as one element: its description is the text of its labels and amounts, in order. */
class WidgetBinder7 : WidgetIdMatcher(*CardLayouts.cardLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        val texts = item?.outputs
            ?.filter { it.type != OutputItem.OutputType.IMAGE && !it.value.isNullOrBlank() }
            ?.mapNotNull { it.value }
            ?: return
        if (texts.isNotEmpty()) view.contentDescription = texts.joinToString(", ")
    }
}

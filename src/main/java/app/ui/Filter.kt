package app.ui

import android.view.View

/**
 * A card decorator: styles the view of an item output when it accepts that output.
 */
abstract class Filter {

    abstract fun accepts(item: ListItem3?, output: OutputItem): Boolean

    /** Styles the output view; true when the output needs no other binding. */
    abstract fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean

    fun decorate(view: View, output: OutputItem, item: ListItem3?): Boolean =
        accepts(item, output) && applyColors(view, output, item)

    /** The view of [view]'s tree that the output's position names, or null when there is none. */
    protected fun outputView(view: View, output: OutputItem): View? =
        output.position?.let { ResourceUtils.getIdResource(view.context, it) }?.takeIf { it != 0 }?.let { view.findViewById(it) }
}

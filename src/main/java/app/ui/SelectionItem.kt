package app.ui

import android.graphics.drawable.Drawable

/** One option offered in a selection sheet: a title and an optional icon. */
data class SelectionItem(val title: String?, val icon: Drawable? = null)

/** The sheet rows of these options; each row's id is the option's position. */
fun List<SelectionItem>.toItems(): ArrayList<FabItem> =
    mapIndexedTo(ArrayList()) { index, option -> FabItem(index, option.title, option.icon) }

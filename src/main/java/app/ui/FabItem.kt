package app.ui

import android.graphics.drawable.Drawable

/**
 * An entry of a floating action menu: the id reported on click, its title and icon.
 */
data class FabItem(val id: Int, val title: String?, val icon: Drawable?)

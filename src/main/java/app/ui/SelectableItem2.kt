package app.ui

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A row of the login menu: its [title] and [icon]; tapping it runs [listener].
 */
class SelectableItem2(title: String?, icon: Drawable?, listener: View.OnClickListener?) :
        DetailItem(R.layout.re_molecule_link, title, icon = icon, clickListener2 = listener)

/*
 * Declares a bottom-sheet row that shows a title and an icon and takes a click listener, with no
 * subtitle, description or text color.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.cic_prod.epasal.R

class BottomSheetAction(title: String? = null, icon: Drawable? = null, listener: View.OnClickListener? = null) : BottomSheetItem2(R.layout.spid_bottomsheet_item, title, null, null, icon, null, listener)

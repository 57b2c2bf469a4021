/*
 * A bottom-sheet detail row that is either enabled, keeping its click listener, or disabled. A
 * disabled row loses the listener, shows a fixed subtitle, and has its title, text and icon views
 * disabled.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * When enabled3 is false, the subtitle becomes the account-type string and the listener is
 * replaced by null; when it is true, the subtitle is null.
 */
class StatefulSheetItem(
    private val title2: String? = null,
    private val enabled3: Boolean = true,
    icon: Drawable? = null,
    listener: View.OnClickListener?,
    private val showChevron: Boolean = false
) : DetailItem(
    R.layout.re_molecule_stateful_bottom_sheet, title2, if (enabled3) null else Res.getString2(R.string.belvo_activity_detail_account_type),
    icon = icon,
    clickListener2 = if (enabled3) listener else null
) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val v = super.inflate(inflater, parent)
        val root = v.findViewById<ViewGroup>(R.id.root)
        root.findViewById<TextView>(androidx.loader.R.id.title)?.isEnabled = enabled3
        root.findViewById<TextView>(androidx.loader.R.id.text)?.isEnabled = enabled3
        root.findViewById<ImageView>(androidx.loader.R.id.icon)?.isEnabled = enabled3
        // The chevron is only ever made visible here; it is never hidden.
        if (showChevron) root.findViewById<ImageView>(R.id.technical_chevron)?.visibility = View.VISIBLE

        if (this.enabled3) {
            // The button role, labelled with title2, is set only on enabled rows.
            AccessibilityUtils.setRole(root, AccessibilityRole.BUTTON, this.title2 )
        }
        return v
    }
}

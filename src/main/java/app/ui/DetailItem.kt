/*
 * Base for rows that bind an optional title, text, value and icon into a layout and can make the
 * row clickable. Each field is written only if the layout has the matching view, so one class
 * serves layouts that lack some of these views.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cic_prod.epasal.R

abstract class DetailItem(
    private val layoutId: Int,
    private val title: String? = null,
    val text: String? = null,
    private val value: String? = null,
    private val icon: Drawable? = null,
    @JvmField var textColor: Int? = null,
    private val clickListener2: View.OnClickListener? = null,
    private val rootId: Int = R.id.root
) : FormItem2(layoutId) {
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        // The layout must contain a view with rootId, because the lookups below run on it without
        // a null check.
        val group = view.findViewById<ViewGroup>(rootId)
        group.run {
            findViewById<TextView>(R.id.title)
                ?.let { ViewUtils.setText(it, title) }
            findViewById<TextView>(R.id.text)
                ?.let { ViewUtils.setText(it, text) }
            findViewById<TextView>(R.id.value)
                ?.let { ViewUtils.setText(it, value) }
            findViewById<ImageView>(R.id.icon)
                ?.let { ViewUtils.setIcon(it, icon) }
            // Read at inflate time, so changing textColor afterwards does not recolor a row that
            // is already inflated.
            textColor?.let { color ->
                findViewById<TextView>(R.id.title)?.setTextColor(color)
                findViewById<TextView>(R.id.text)?.setTextColor(color)
                findViewById<TextView>(R.id.value)?.setTextColor(color)
                findViewById<ImageView>(R.id.icon)?.setColorFilter(color)
            }
        }
        // A listener becomes the inherited click listener and also reveals the chevron if the
        // layout has one.
        clickListener2?.let {
            clickListener = it
            group.findViewById<View>(R.id.technical_chevron)
                ?.let { ViewUtils.setVisible(it, true) }
        }
        return view
    }
}

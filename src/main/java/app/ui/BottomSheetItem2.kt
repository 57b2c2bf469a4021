/*
 * Builds a bottom-sheet row on top of FormItem2. The row fills optional title, subtitle,
 * description and icon views from constructor values, and can tint all of them with one color. The
 * view ids can be changed through the constructor, so subclasses such as BottomSheetAction and
 * BottomSheetHeader only choose a layout and the values to show. The click listener is stored when
 * the object is built, and inflate later reads it to decide whether the action view is shown.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R

open class BottomSheetItem2(
    @LayoutRes layoutRes: Int,
    private val title: String? = null,
    open var subtitle: String? = null,
    private val description: String? = null,
    private val icon: Drawable? = null,
    open var textColor: Int? = null,
    clickListener: View.OnClickListener? = null,
    @IdRes private val rootId: Int = R.id.root,
    @IdRes private val titleId: Int = androidx.loader.R.id.title,
    @IdRes private val subtitleId: Int = androidx.loader.R.id.text,
    @IdRes private val descriptionId: Int = R.id.value,
    @IdRes private val iconId: Int = androidx.loader.R.id.icon,
    @IdRes private val actionId: Int = R.id.spid_technical_chevron
) : FormItem2(layoutRes) {
    /**
     * Puts the constructor listener into the inherited clickListener property, which inflate
     * checks after binding.
     */
    init {
        this.clickListener = clickListener
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val root = super.inflate(inflater, parent)
        // All child lookups run inside this group, found by rootId, and not in the whole inflated
        // root.
        val group = root.findViewById<ViewGroup>(rootId)
        group.run {
            val title = findViewById<TextView>(titleId)
            // Each binding runs only when the layout has that view, so a layout with only a title
            // view, such as the header layout, skips the other three.
            title?.let { ViewBindings.bindText(it, this@BottomSheetItem2.title) }

            val s = findViewById<TextView>(subtitleId)
            s?.let { ViewBindings.bindText(it, this@BottomSheetItem2.subtitle) }

            val desc = findViewById<TextView>(descriptionId)
            desc?.let { ViewBindings.bindText(it, description) }

            val icon = findViewById<ImageView>(iconId)
            icon?.let { ViewBindings.bindDrawable(it, this@BottomSheetItem2.icon) }

            // Inside this block, title and icon are the local views, not the constructor values. A
            // non-null color is applied to every view that was found, and the icon is tinted with
            // a color filter.
            textColor?.let { color ->
                title?.setTextColor(color)
                s?.setTextColor(color)
                desc?.setTextColor(color)
                icon?.setColorFilter(color)
            }
        }

        // When a listener is present, the view found by actionId is made visible. Rows built
        // without a listener leave that view as the layout defines it.
        clickListener?.run {
            this@BottomSheetItem2.clickListener = this
            group.findViewById<View>(actionId)?.let { ViewBindings.setVisible(it, true) }
        }

        return root
    }
}

/*
 * Binds a MenuItem2 into a small square menu card, switching its background and icon colours
 * between a highlighted look and a normal look taken from the item's config.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class MenuCardView(context: Context) : MenuCardBase(context) {

    override val layoutRes: Int
        get() = R.layout.item_menu_card

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for the height too, so the card is measured as a square sized
        // by its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun isHighlightable(): Boolean = false

    override fun bind(data: Any?, selectable: SelectableItem) {
        if (data is MenuItem2) {
            setTitle(data.title)
            // The image key gets "_plus" appended, e.g. "cards" becomes "cards_plus".
            ViewMapper.setImageUrl(icon, data.image + "_plus")
            icon.setColorFilter(ContextCompat.getColor(context, R.color.black))
            val highlighted = data.config?.get("highlighted") as? Boolean
            if (highlighted == true) {
                with(findViewById<ViewGroup>(R.id.root_clickable_content)) {
                    background.setTint(
                        ContextCompat.getColor(
                            context,
                            R.color.brand_primary
                        )
                    )
                }
                with(findViewById<ImageView>(R.id.icon)) {
                    setColorFilter(ContextCompat.getColor(context, R.color.white))
                }
            } else {
                // Clearing the tint list drops a brand tint left from an earlier highlighted bind;
                // the icon keeps the black filter set above.
                findViewById<ViewGroup>(R.id.root_clickable_content).background?.setTintList(null)
            }
        }
    }

    init {
        icon.visibility = VISIBLE
    }
}

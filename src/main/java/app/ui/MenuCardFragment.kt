/*
 * Shows one large menu card for a MenuItem2 passed through the fragment arguments. The item
 * supplies the title, the image and optional colours. A tap opens either a sub-menu screen or the
 * item's own destination. Factory.newInstance stores the item under the same key that itemHolder
 * reads back lazily.
 */
package app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView
import java.io.Serializable

class MenuCardFragment : ElementFragment() {

    /**
     * Null when the arguments are missing or hold something that is not a MenuItem2, e.g. any
     * other Serializable given to newInstance.
     */
    private val itemHolder: MenuItem2? by lazy {
        arguments?.getSerializable("EXTRA_ITEM_HOLDER") as? MenuItem2
    }

    override val layoutRes = R.layout.item_menu_card_large

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater?.inflate(R.layout.item_menu_card_large, container, false) ?: View(BaseApplication.getContext())
        with(view) {
            val title = findViewById<BadTextView>(R.id.title)
            val icon = findViewById<ImageView>(R.id.icon)

            title?.text = itemHolder?.title
            ViewMapper.setImageUrl(icon, itemHolder?.image)

            // Colours come from the item's config map and are used only when they are non-empty
            // strings; Color.parseColor throws IllegalArgumentException on a value it cannot
            // parse, such as "#12".
            val bgColor = itemHolder?.config?.get("bgColor") as? String
            val fgColor = itemHolder?.config?.get("fgColor") as? String
            if (!bgColor.isNullOrEmpty()) {
                with(findViewById<ViewGroup>(R.id.root_clickable_content)) {
                    background.setTint(Color.parseColor(bgColor))
                }
            }
            if (!fgColor.isNullOrEmpty()) {
                icon.setColorFilter(Color.parseColor(fgColor))
                title.setTextColor(Color.parseColor(fgColor))
            }

            findViewById<ViewGroup?>(R.id.root_clickable_content)?.apply {
                this.setOnClickListener {
                    // Analytics are logged before navigating; an item with sub-menus opens
                    // SubMenuActivity with the whole item, otherwise BottomNavigation.helper
                    // builds the intent.
                    itemHolder?.logAnalytics(false)
                    if (!itemHolder?.menus.isNullOrEmpty()) {
                        startActivity(
                            SubMenuActivity.Launcher.createIntent(
                                this@MenuCardFragment.context,
                                itemHolder
                            )
                        )
                    } else {
                        startActivity(itemHolder?.let(BottomNavigation.helper::intentOf))
                    }
                }
            }
        }
        return view
    }

    companion object Factory {
        fun newInstance(item: Serializable?): MenuCardFragment {
            return newInstance(
                MenuCardFragment::class.java,
                Bundle().apply { putSerializable("EXTRA_ITEM_HOLDER", item) })
        }
    }
}

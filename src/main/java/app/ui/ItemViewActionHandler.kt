package app.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

/**
 * On plain item layouts, an action's button shows the action's local icon before its title; an
 * action without one clears the icon a reused view may still show.
 */
class ItemViewActionHandler : ResourceHandler(
    R.layout.spid_item_generic_simple,
    R.layout.spid_item_generic_key_value,
    R.layout.spid_item_menu_simple
) {
    override fun applyAction(listItem: ListItem3, view: View, action: PositionRule): Boolean {
        val position = action.position ?: return false
        val target = ((view as? BaseItemView)?.viewsById?.get(position)
            ?: view.findViewById<View>(ResourceUtils.getIdResource(view.context, position))) as? TextView
            ?: return false
        val icon = action.localIcon?.let {
            ContextCompat.getDrawable(target.context, AccountRepository.getIconLoader().getDrawableIdForLocalImage(target.context, it))
        }
        target.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        ViewMapper.setText(view, target, action.title)
        return true
    }
}

package app.ui

import android.view.View
import android.widget.ImageView
import com.cic_prod.epasal.R

/**
 * On card layouts, an action placed on the contextual button shows as that button's icon, with
 * the action title read out as its description.
 */
class ContextualActionHandler : ResourceHandler(*CardLayouts.cardLayouts) {
    override fun applyAction(listItem: ListItem3, view: View, action: PositionRule): Boolean {
        if (!action.isAtPosition(R.id.contextual)) return false
        val button = ((view as? BaseItemView)?.contextualButton ?: view.findViewById(R.id.contextual))
            as? ImageView ?: return false
        val iconLoader = AccountRepository.getIconLoader()
        button.setImageResource(iconLoader.getDrawableIdForLocalImage(button.context, action.localIcon, button))
        button.contentDescription = action.title
        return true
    }
}

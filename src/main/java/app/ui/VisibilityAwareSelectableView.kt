package app.ui

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * The view of a selectable SPID row that is shown only while its item is visible.
 */
open class VisibilityAwareSelectableView(context: Context, fragment: Fragment, layoutRes: Int) :
    SelectableItemView(context, fragment, layoutRes) {

    override fun bindContent(content: Any?, item: SelectableItem) {
        super.bindContent(content, item)
        (content as? ListItem3)?.let { visibility = if (it.isVisible) VISIBLE else GONE }
    }
}

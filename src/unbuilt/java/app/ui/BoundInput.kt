package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A form element showing a SPID [item]: it inflates the item's layout and maps the item's outputs
 * and actions onto it.
 */
open class BoundInput(val fragment: Fragment, val item: ListItem3) : FormItem2(layoutOf(item)) {

    init {
        isVisible = item.isVisible
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { ViewMapper.mapItem(fragment, it, item) }

    private companion object {
        fun layoutOf(item: ListItem3): Int =
            item.layout?.let { ResourceUtils.getLayoutResource(Res.appContext(), it) } ?: 0
    }
}

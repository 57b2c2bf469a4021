/*
 * Holds replaceable cell factories and optional view hooks. The two factories default to
 * placeholder and loading cells, while layoutId and the callbacks stay null until they are set.
 */
package app.ui

import android.view.View

class ViewBuilders {
    var layoutId: Int? = null
    var primaryFactory: SpidServiceFactory = SpidServiceFactory { context ->
        SpidPlaceholderCell(context)
    }
    var secondaryFactory: SpidServiceFactory = SpidServiceFactory { context ->
        LoadingCellView(context)
    }
    var viewCallback: ((SectionListFragment, View) -> Unit)? = null
    var viewUpdater: ((SectionListFragment, MenuContext, View) -> Unit)? = null
    var itemsUpdater: ((SectionListFragment, MenuContext, ArrayList<MenuContext>, View) -> Unit)? = null
}

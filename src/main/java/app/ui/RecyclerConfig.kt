package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Set of parameters driving recyclerView use
 *
 */
class RecyclerConfig {
    /**
     * Layout manager provider lambda used to decorate a [SpidListAdapter] with proper layout
     */
    var layoutManagerProvider: ((SpidListAdapter) -> RecyclerView.LayoutManager)? =
        null

    /**
     * ViewItem preprocessor
     */
    var itemTransformer: (adapter: SpidListAdapter, position: Int, item: BindableItemView) -> BindableItemView =
        DefaultRecyclerItem
}

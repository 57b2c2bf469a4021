/*
 * Identity item transformer that returns the bound item unchanged, ignoring the adapter and the
 * position.
 */
package app.ui

/**
 * Standard [BindableItemView] transformer that does nothing
 *
 */
object DefaultRecyclerItem :
    (SpidListAdapter, Int, BindableItemView) -> BindableItemView {
    override fun invoke(
        adapter: SpidListAdapter, position: Int, item: BindableItemView
    ): BindableItemView {
        return item
    }
}

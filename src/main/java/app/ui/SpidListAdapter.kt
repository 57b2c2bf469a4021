/*
 * Section list whose layout manager and view holders come from the adapter config: a missing or
 * null-returning provider falls back to the default manager, and every default holder passes
 * through itemTransformer.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

class SpidListAdapter : SectionListFragment() {

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val factory = AccountRepository.getAdapterConfig().layoutManagerProvider
        val layoutManager = factory?.invoke(this)
        return layoutManager ?: super.createLayoutManager()
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        return AccountRepository.getAdapterConfig().itemTransformer
            .invoke(this, viewType, super.newViewHolder(viewType)) as BindableItemView
    }
}

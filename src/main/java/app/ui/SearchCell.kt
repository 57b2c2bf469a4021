/*
 * Shows a menu card holding a SearchView from the contact-selection header layout. An optional
 * query listener passed at construction is attached to the search view each time the card is
 * bound.
 */
package app.ui

import android.content.Context
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import com.cic_prod.epasal.R

class SearchCell : MenuCardBase {
    private val searchView: SearchView
    private val queryListener: OnQueryTextListener?

    constructor(context: Context) : this(context, queryListener = null)
    constructor(context: Context, queryListener: OnQueryTextListener?) : super(context) {
        this.queryListener = queryListener
        // Looked up right after the super constructor returns, so the view with this id must
        // already exist at that point.
        searchView = findViewById(R.id.search_bar)
    }

    override fun bind(data: Any?, selectable: SelectableItem) {
        super.bind(data, selectable)
        // With no listener, binding leaves any listener the search view already has unchanged.
        queryListener?.also { searchView.setOnQueryTextListener(it) }
    }

    /** R.layout.re_select_contact_header_cell  */
    override fun getLayoutId(): Int = R.layout.re_select_contact_header_cell
}

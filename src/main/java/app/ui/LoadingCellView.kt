/*
 * Checkable cell that only inflates the loading layout; binding leaves it unchanged, whatever data
 * arrives.
 */
package app.ui

import android.content.Context
import com.cic_prod.epasal.R

class LoadingCellView(context: Context) : CheckableItemView(context, R.layout.spid_intenal_cell_view_loading) {
    override fun bindContent(data: Any?, position: SelectableItem) {
    }
}

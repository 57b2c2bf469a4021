package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

/**
 * Bottom sheet listing rows (title and icon). Tapping a row closes the sheet and reports the row's
 * id to the sheet's content through setDimension.
 */
class SelectionSheet : SheetDialog<SizeAware>() {

    private var items: List<FabItem> = emptyList()

    override fun createContentView(): View {
        val inflater = LayoutInflater.from(requireContext())
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        for (item in items) {
            val row = BottomSheetAction(item.title, item.icon, View.OnClickListener { onRowClick(item) })
            list.addView(row.createView(inflater, list))
        }
        return list
    }

    override fun onStart() {
        super.onStart()
        // Rows are not kept across a re-creation of the sheet, so an empty re-created sheet closes.
        if (items.isEmpty()) dismissAllowingStateLoss()
    }

    private fun onRowClick(item: FabItem) {
        dismiss()
        content?.setDimension(item.id)
    }

    companion object {
        @JvmStatic
        fun createSheet(items: List<FabItem>): SelectionSheet = SelectionSheet().apply { this.items = ArrayList(items) }
    }
}

/** Shows [sheet] over this activity, with [listener] receiving the chosen row. */
fun FragmentActivity.showSheet(sheet: SheetDialog<SizeAware>, listener: SizeAware) {
    sheet.content = listener
    sheet.show(supportFragmentManager, sheet.javaClass.name)
}

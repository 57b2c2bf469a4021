package app.ui

import androidx.annotation.LayoutRes

/**
 * The block of a confirmation screen listing the data of the transaction to confirm, one cell per
 * described entry.
 */
class TransactionInfoSection(@LayoutRes layoutRes: Int) : FormItem2(layoutRes) {

    private class Cell(@LayoutRes layoutRes: Int, title: String?, value: String?) :
        DetailItem(layoutRes, title = title, value = value)

    companion object {
        /** A cell of layout [cellLayout] for each entry of the transaction data that has a description. */
        @JvmStatic
        fun create(@LayoutRes cellLayout: Int, transaction: Transaction): Array<FormItem2> =
            transaction.data.orEmpty()
                .filter { !it.description.isNullOrBlank() }
                .map { Cell(cellLayout, it.description, it.value) }
                .toTypedArray()
    }
}

/*
 * Declares a bottom-sheet row that shows only a title.
 */
package app.ui

import com.cic_prod.epasal.R

class BottomSheetHeader(title: String? = null) : BottomSheetItem2(R.layout.spid_bottomsheet_header, title, null, null, null, null, null)

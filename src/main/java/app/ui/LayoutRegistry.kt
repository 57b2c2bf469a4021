/*
 * Holds the generic list-item layout ids and the filter-item layout id, each converted by
 * Bundles.toStringList. It also holds callbacks that pass an AppConfig to setupAll or bindAll. A
 * companion check reports whether a layout resource exists under a given name.
 */
package app.ui

import com.cic_prod.epasal.R

class LayoutRegistry {

    val layoutIds = listOf(
            R.layout.spid_item_generic_simple,
            R.layout.spid_item_generic_key_value,
            R.layout.spid_item_generic_comparison,
            R.layout.spid_item_generic_comparison_odd,
            R.layout.spid_item_generic_comparison_header,
            R.layout.spid_item_generic_progress_overview,
            R.layout.spid_item_generic_progress_detail,
            R.layout.spid_item_menu_simple
    ).run(Bundles::toStringList)

    val filterLayoutIds  =
            listOf(R.layout.spid_item_generic_filter)
            .run(Bundles::toStringList)

    val onSelect: (AppConfig) -> Unit
            = { S -> setupAll(S) }

    /**
     * The FormResult is ignored, so only the config reaches bindAll.
     */
    val onAction: (AppConfig, FormResult) -> Unit
            = { S, _ -> bindAll(S) }

    companion object {
        /** True when the app has a layout resource named [layoutName]. */
        @JvmStatic
        fun isAvailable(layoutName: String): Boolean {
            val context = Res.appContext()
            // getIdentifier returns 0 when the app package has no layout with that name.
            return context.resources.getIdentifier(layoutName, "layout", context.packageName) != 0
        }
    }
}

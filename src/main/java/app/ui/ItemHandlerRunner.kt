/*
 * Runs a fixed, ordered set of item handlers over every item of an AppConfig, including mapped
 * sub-items.
 */
package app.ui

import com.cic_prod.epasal.R

/**
 * Built once on first use. The two layout handlers each pair a layout resource with an array of
 * layout name strings.
 */
private val mappers by lazy {
    arrayListOf(
        ItemHandler1(),
        ItemHandler2(),
        ItemHandler3(),
        ItemHandler4(),
        ItemHandler5(),
        LayoutItemHandler(
            R.layout.spid_item_form_simple,
            arrayOf("spid_item_form_simple_reverse")
        ),
        LayoutItemHandler(
            R.layout.spid_item_generic_section_header,
            arrayOf(
                "spid_item_list_header",
                "spid_item_detail_header",
                "spid_item_form_header",
                "spid_item_menu_header"
            )
        )
    )
}

fun applyItemHandlers(appConfig: AppConfig) {
    // Every handler runs on every item, in list order.
    for (item in appConfig.allSpidItemsWithMappedSubItems) {
        for (handler in mappers) {
            handler.applyTo(
                item
            )
        }
    }
}

/*
 * Groups layout resource ids into named sets that binders pass to their base constructors.
 * ButtonCardBinder takes cardLayouts and TitleCardBinder takes actionLayouts. The sets overlap, so
 * one layout can be handled by binders of several groups.
 */
package app.ui

import com.cic_prod.epasal.R

object CardLayouts {
    /**
     * Includes the comparison and rich card layouts that also appear in comparisonLayouts and
     * richLayouts. Adding a layout here makes ButtonCardBinder process its buttons.
     */
    val cardLayouts: IntArray = intArrayOf(
        R.layout.spid_item_generic_simple_card,
        R.layout.spid_item_generic_rich_card,
        R.layout.spid_item_generic_comparison,

        R.layout.spid_item_detail_card_credit_card,
        R.layout.spid_item_detail_card_emphasis,
        R.layout.spid_item_detail_card_large,
        R.layout.spid_item_detail_card_medium,
        R.layout.spid_item_detail_card_product,

        R.layout.spid_item_detail_card,
        R.layout.spid_item_detail_card_valor,

        R.layout.spid_item_generic_progress_detail
    )

    val comparisonLayouts: IntArray = intArrayOf(
        R.layout.spid_item_generic_comparison,
        R.layout.spid_item_generic_comparison_odd
    )

    val richLayouts: IntArray = intArrayOf(
        R.layout.spid_item_generic_rich,
        R.layout.spid_item_generic_rich_card
    )

    val keyValueLayouts: IntArray = intArrayOf(
        R.layout.spid_item_generic_key_value,
        R.layout.spid_item_generic_key_value_with_subitems,
        R.layout.spid_item_generic_key_value_subitem
    )

    val confirmationLayouts: IntArray = intArrayOf(
        R.layout.spid_item_detail_confirmation,
        R.layout.spid_item_detail_confirmation_contrast
    )

    val editorialLayouts: IntArray = intArrayOf(
        R.layout.spid_item_editorial_content,
        R.layout.spid_item_generic_footernote,
        R.layout.spid_item_detail_information
    )

    /**
     * Editing this list changes which layouts TitleCardBinder sets titles on.
     */
    val actionLayouts: IntArray = intArrayOf(
        R.layout.spid_item_detail_action_main,
        R.layout.spid_item_detail_action_secondary
    )
}

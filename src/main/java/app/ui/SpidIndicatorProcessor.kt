/*
 * Appends an image output pointing at a local indicator drawable to each item in allSpidItems and
 * to their sub-items, when isTemplateNullOrDefault is false and hasOutput finds no output for
 * androidx.loader's R.id.icon. Items whose outputs list is null are skipped.
 */
package app.ui

import com.cic_prod.epasal.R

class SpidIndicatorProcessor : SpidProcessor {

    companion object {
        /**
         * Both resource names are resolved once, when the companion object loads.
         */
        private val templateIndicatorLabel = R.id.template_indicator.toResourceName()
        private val indicatorIconUri = "local://${R.drawable.spid_template_indicator.toResourceName()}"
    }

    override fun process(config: AppConfig) {
        config.allSpidItems.forEach { item: SpidItem ->
            addIndicator(item)

            item.forEachSubItems { _, subItem: SpidItem -> addIndicator(subItem) }
        }
    }

    private fun addIndicator(item: SpidItem) {
        val icon = androidx.loader.R.id.icon
        if (!item.isTemplateNullOrDefault() && !item.hasOutput(icon)) {
            item.outputs?.add(
                OutputItem(
                    OutputItem.OutputType.IMAGE,
                    indicatorIconUri,
                    templateIndicatorLabel
                )
            )
        }
    }
}

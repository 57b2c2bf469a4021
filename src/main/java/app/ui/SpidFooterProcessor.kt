package app.ui

/** The footer item draws no divider, and is hidden when it has nothing to show. */
class SpidFooterProcessor : SpidProcessor {
    override fun process(config: AppConfig) {
        config.footerItem?.let {
            it.isDrawDivider = false
            if (it.outputs.isNullOrEmpty() && it.inputs.isNullOrEmpty()) it.isVisible = false
        }
    }
}

package app.ui

/** A header item with nothing to show (no output, no input) is hidden. */
class SpidHeaderProcessor : SpidProcessor {
    override fun process(config: AppConfig) {
        config.headerItem?.let { if (it.outputs.isNullOrEmpty() && it.inputs.isNullOrEmpty()) it.isVisible = false }
    }
}

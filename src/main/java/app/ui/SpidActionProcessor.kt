package app.ui

/** An item without a link of its own and with a single action opens that action's link when tapped. */
class SpidActionProcessor : SpidProcessor {
    override fun process(config: AppConfig) {
        for (item in config.allSpidItems) {
            val action = item.actions?.singleOrNull() ?: continue
            if (item.link == null && action.link != null) {
                item.link = action.link
                item.isClickable = true
            }
        }
    }
}

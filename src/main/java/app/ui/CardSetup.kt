/*
 * Readies a config in a fixed order: mapped items, item handlers and secondary action moves, then
 * each processor in list order.
 */
package app.ui

private val setups by lazy {
    listOf<SpidProcessor>(
        SpidHeaderProcessor(), SpidActionProcessor(), SpidImageProcessor(), SpidIndicatorProcessor(),
        SpidFooterProcessor()
    )
}

fun setupAll(config: AppConfig) {
    prepareMappedItems(config)
    applyItemHandlers(config)
    moveSecondaryActions(config)
    setups.forEach { processor ->
        processor.process(config)
    }
}

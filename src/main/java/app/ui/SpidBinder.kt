package app.ui

/** After an action changed the items of a screen, groups their outputs by position again. */
class SpidBinder {
    fun bind(config: AppConfig) {
        prepareMappedItems(config)
    }
}

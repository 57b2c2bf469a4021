package app.ui

/**
 * Fragments a feature module supplies to the home screen's feed area.
 */
enum class FeedRefreshSignal {
    ACCOUNT_WIDGET_FRAGMENT,
}

package app.ui

/** Layout choices for a feed notification card: its kind and which parts it shows. */
data class FeedItemMapper(
    val type: NotificationType,
    val isCollapsible: Boolean,
    val hasActions: Boolean,
    val hasFirstLine: Boolean,
    val hasTitle: Boolean
)

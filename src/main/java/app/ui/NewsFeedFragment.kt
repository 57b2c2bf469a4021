package app.ui

/**
 * The home screen's feed: the notifications NotificationStreams merges from all its sources, one
 * NotificationView card each. The stream refreshes the list whenever it emits again.
 */
class NewsFeedFragment : RecyclerFragment() {

    private val streams = NotificationStreams()

    override fun onViewReady() {
        StreamCache.subscribe(streams.buildStream(FEED_ID), FeedListener(this))
    }

    private fun showNotifications(notifications: List<Notification>) {
        replaceItems(ArrayList(notifications.map { SelectableItem(viewTypeOf(it), it, it.link != null) }), true)
    }

    /** The view type packs the card's layout choices: its type and which parts it shows. */
    private fun viewTypeOf(notification: Notification): Int {
        var flags = 0
        if (!notification.exposed) flags = flags or COLLAPSIBLE
        if (!notification.actions.isNullOrEmpty()) flags = flags or ACTIONS
        if (notification.shouldDisplayDate == true || notification.isImportant ||
            notification.isNew == true || notification.amount != null) flags = flags or FIRST_LINE
        if (notification.title != null) flags = flags or TITLE
        return (notification.type ?: NotificationType.DEFAULT).ordinal * FLAG_COUNT + flags
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        val flags = viewType % FLAG_COUNT
        return NotificationView(requireContext(), FeedItemMapper(
            NotificationType.values()[viewType / FLAG_COUNT],
            isCollapsible = flags and COLLAPSIBLE != 0,
            hasActions = flags and ACTIONS != 0,
            hasFirstLine = flags and FIRST_LINE != 0,
            hasTitle = flags and TITLE != 0
        ))
    }

    /** A tap opens the notification's link. */
    override fun bindItem(list: Any?, holder: ItemViewHolder, item: SelectableItem) {
        val link = (list as? Notification)?.link ?: return
        startActivity(SpidLink.createIntent(link))
    }

    class FeedListener(private val owner: NewsFeedFragment) : EventDispatcher3() {
        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            (event.response as? NotificationsResponse)?.let { owner.showNotifications(it.items) }
        }
    }

    companion object {
        private const val FEED_ID = "HOME_FEED"
        private const val COLLAPSIBLE = 1
        private const val ACTIONS = 2
        private const val FIRST_LINE = 4
        private const val TITLE = 8
        private const val FLAG_COUNT = 16
    }
}

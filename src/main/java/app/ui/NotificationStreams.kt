/*
 * Builds one combined notification feed from many sources that can each be switched off, and keeps
 * a little shared state for refreshing and display tagging. buildStream picks, for each source,
 * either its real observable or a fixed placeholder. It combines them all with combineLatest and
 * hands each full set of results to mergeResponses, which lays the notifications out in one list
 * and numbers their positions. prioritizeList reorders that list whenever operation or
 * demand-tracking items arrive. The companion's currentFragmentID is shared by every instance:
 * buildStream writes it and notificationsStreamId reads it, so refreshNotifications only reaches
 * the stream of the fragment last recorded there.
 */
package app.ui

import app.ui.AccountRepository.toArrayList
import app.ui.ResourceStrings.appContext
import app.ui.ResourceStrings.getString
import app.ui.FeatureChecks.isAccountsEnabled
import app.ui.FeatureChecks.isActionDialogEnabled
import app.ui.FeatureChecks.isChatEnabled
import app.ui.FeatureChecks.isEtalisNotificationEnabled
import app.ui.FeatureChecks.isFeatureEnabled
import app.ui.FeatureChecks.isLatePaymentAvailable
import app.ui.FeatureChecks.isLatePaymentNotificationEnabled
import app.ui.FeatureChecks.isLyfPayEnabled
import app.ui.FeatureChecks.isOperationsNotificationEnabled
import app.ui.FeatureChecks.isOutageEnabled
import app.ui.FeatureChecks.isPfmEnabled
import app.ui.Observable
import java.util.Locale

class NotificationStreams : CachePolicy() {

    /**
     * Id of the combined stream for the fragment held in the shared currentFragmentID; an empty id
     * yields just the prefix.
     */
    fun notificationsStreamId(): String {
        return NOTIFICATIONS_STREAM_ID + currentFragmentID
    }

    fun refreshNotifications() {
        // Takes a snapshot, under the subjects map's lock, of every subject whose id equals
        // notificationsStreamId() and emits one REFRESH event to them; the lock keeps the key
        // iteration from overlapping other code that synchronizes on the same map.
        StreamCache.emit(CacheStateEvent(CacheState.REFRESH), synchronized(StreamCache.subjects) { StreamCache.subjects.keys.filter { (it.getId() == notificationsStreamId()) } })
    }

    fun resetAndRefresh() {
        // The game entry under GAME_CACHE_ID is invalidated first, so the refresh below is emitted
        // only after that entry has been dropped.
        invalidateCacheEntry(RequestId(GAME_CACHE_ID))
        refreshNotifications()
    }

    fun gameStream(): ReactiveRequest {
        // Only success events are rewritten: items matching a keyword are dropped, the kept count
        // goes to analytics, every kept item is flagged fromGame, and a new SuccessEvent wraps
        // them; loading and error events pass through unchanged. The cast assumes a success from
        // this source always carries a NotificationsResponse.
        return ReactiveRequest(RequestId(GAME_STREAM_ID), StreamSource().observable().map { result ->
            if (result is SuccessEvent) {
                filterByKeywords((result.response as NotificationsResponse).items).let { relevant ->
                    Analytics.putParam(getString(R.string.an_game_notifications_count), relevant.count().toString())
                    relevant.forEach { it.fromGame = true }
                    SuccessEvent(NotificationsResponse(relevant))
                }
            } else
                result
        })
    }

    private fun technicalStream(): ReactiveRequest {
        // Same pipeline as gameStream on the technical-messages source, except that the kept items
        // are flagged fromGame = false.
        return ReactiveRequest(RequestId(TECHNICAL_STREAM_ID), StreamSource(technicalMessages = true).observable().map { result ->
            if (result is SuccessEvent) {
                filterByKeywords((result.response as NotificationsResponse).items).let { relevant ->
                    Analytics.putParam(getString(R.string.an_game_notifications_count), relevant.count().toString())
                    relevant.forEach { it.fromGame = false }
                    SuccessEvent(NotificationsResponse(relevant))
                }
            } else
                result
        })
    }

    /**
     * Returns one request whose observable emits a freshly merged list each time any source emits,
     * and updates currentFragmentID from fragmentID and resetTagging.
     */
    @Suppress("ComplexMethod", "MaxLineLength")
    fun buildStream(fragmentID: String, resetTagging: Boolean = false): ReactiveRequest {
        val confirmationManager = MobileConfirmationManager()
        // Each disabled source gets a one-shot placeholder because combineLatest emits nothing
        // until every source has emitted at least once; the placeholder's kind sets how the slot
        // counts in the combiner: ErrorResult for the technical and late-payment slots, an empty
        // SuccessEvent or an empty NotificationsResponse elsewhere.
        val tutorialEligibility = if (MobileConfirmationManager.canCheckEligibility())
            confirmationManager.checkEnrolment().observable
        else
            Observable.just<ResultEvent>(SuccessEvent())
        // The transaction lookup goes through the cache under FIND_TRANSACTION_CACHE_ID, whether
        // the real lookup or the placeholder is used.
        val transactionsToConfirm = loadWithCache(RequestId(FIND_TRANSACTION_CACHE_ID),
                if (confirmationManager.canFindTransactions())
                    confirmationManager.findTransactions(true, AuthHelper.getCurrentUniqueId()).observable
                else
                    Observable.just<ResultEvent>(SuccessEvent()))
        val technicalNotifications = if (FeatureToggles.isEnabled("TECHNICAL_MESSAGE"))
            technicalStream().observable
        else
            Observable.just<ResultEvent>(ErrorResult())
        val gameNotifications = if (FeatureToggles.isEnabled("GAME_MOBILE"))
            gameStream().observable
        else
            Observable.just<ResultEvent>(SuccessEvent(NotificationsResponse(ArrayList())))
        val latePayment = if (isLatePaymentAvailable() && isLatePaymentNotificationEnabled())
            CreditNotificationSource().load(ContactField.CREDIT_LATE_PAYMENT_NOTIFICATION)
        else
            Observable.just<ResultEvent>(ErrorResult())
        val mailbox = if (isFeatureEnabled(FeatureCode.SECURED_MESSAGING))
            MailboxNotificationSource().load(ContactField.MAILBOX_LAST_UNREAD_MAIL)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val dimelo = if (isChatEnabled())
            ChatNotificationSource().load(ContactField.DIMELO_UNREAD_COUNT)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val operations = if (isAccountsEnabled() && isOperationsNotificationEnabled() && isFeatureEnabled(FeatureCode.VIEW_ACCOUNTS))
            AccountNotificationSource().load(ContactField.ACCOUNT_OPERATIONS_WITH_INFORMATION_NOTIFICATIONS)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val etalis = if (isAccountsEnabled() && isFeatureEnabled(FeatureCode.VIEW_ACCOUNTS) && isEtalisNotificationEnabled())
            AccountNotificationSource().load(ContactField.ACCOUNT_ETALIS_NOTIFICATION)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val pfm = if (isPfmEnabled(true) && isFeatureEnabled(FeatureCode.VIEW_ACCOUNTS))
            AccountNotificationSource().load(ContactField.PFM_NOTIFICATION)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val lyfPay = if (isLyfPayEnabled())
            LyfPayNotificationSource().load(ContactField.LYF_PAY_MONEYPOT)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val statusDialog = if (isActionDialogEnabled())
            ServiceWorkflows().createSessionStream().observable
        else
            Observable.just<ResultEvent>(SuccessEvent())
        // The security dialog stream has no feature gate and is always one of the combined
        // sources.
        val securityDialog = confirmationManager.securityDialogStream()
        val demandTracking = if (FeatureToggles.isEnabled("DEMAND_TRACKING"))
            DemandTrackingSource().observable()
        else
            Observable.just<ResultEvent>(SuccessEvent(NotificationsResponse(ArrayList())))
        val outages = if (isOutageEnabled())
            buildOutageStream()
        else
            Observable.just<ResultEvent>(SuccessEvent())
        val followUpCredit = if (FeatureToggles.isEnabled("FOLLOW_UP_CREDIT_REQUEST"))
            CreditNotificationSource().load(ContactField.FOLLOW_UP_CREDIT_NOTIFICATION)
        else
            Observable.just<ResultEvent>(SuccessEvent())
        // Default messages are always loaded, through the cache under DEFAULT_CACHE_ID.
        val defaultNotifications = loadWithCache(RequestId(DEFAULT_CACHE_ID), StreamSource(defaultMessages = true).observable())

        // sortedMapOf orders entries by their Int keys, so the values reach combineLatest in key
        // order 0 to 16 and each result's array index equals its type constant; mergeResponses
        // relies on this, so keys must stay unique and contiguous from 0.
        val notifications = sortedMapOf(
                TECHNICAL_NOTIFICATION to technicalNotifications,
                GAME_NOTIFICATION to loadWithCache(RequestId(GAME_CACHE_ID), gameNotifications),
                MAILBOX_PRETEXT to mailbox,
                ETALIS_PRETEXT to etalis,
                DIMELO_NOTIFICATIONS to dimelo,
                PFM_PRETEXT to pfm,
                LYF_NOTIFICATIONS to lyfPay,
                FOLLOW_UP_CREDIT_REQUEST_PRETEXT to followUpCredit,
                TUTORIAL_PRETEXT to tutorialEligibility,
                TRANSACTION_TO_CONFIRM to transactionsToConfirm,
                LATE_PAYMENT_PRETEXT to latePayment,
                OPERATIONS_NOTIFICATIONS to operations,
                STATUS_PRETEXT to statusDialog,
                SECURITY_DIALOG_PRETEXT to securityDialog,
                DEMAND_TRACKING_PRETEXT to demandTracking,
                OUTAGES to outages,
                DEFAULT_NOTIFICATION to defaultNotifications
        )

        // Example with currentFragmentID "A": buildStream("B") sets "B", and buildStream("B",
        // true) then clears it to "". buildStream("C", true) leaves it unchanged, as does
        // buildStream("A").
        currentFragmentID = when {
            ((fragmentID != currentFragmentID) && !resetTagging) -> fragmentID
            ((fragmentID == currentFragmentID) && resetTagging) -> ""
            else -> currentFragmentID
        }

        // The request id uses the fragmentID argument, while notificationsStreamId() reads
        // currentFragmentID, so refreshNotifications reaches this request only while the two
        // match. The combiner returns the first error when every slot holds an ErrorResult. It
        // returns a new LoadingEvent while any slot is still loading, and otherwise the merged
        // list.
        return ReactiveRequest(RequestId(NOTIFICATIONS_STREAM_ID + fragmentID), Observable.combineLatest(notifications.map { it.value }) { results: Array<Any> ->
            when (results.all({ it is ErrorResult })) {
                true -> results.first() as ErrorResult
                else -> results.firstOrNull({ it is LoadingEvent })?.let { LoadingEvent() } ?: mergeResponses(results)
            }
        })
    }

    /**
     * Builds one list from the latest result of every slot, skipping anything that is not a
     * SuccessEvent. Slots are visited in index order, so the technical items are placed first and
     * their count is known before any other slot inserts at that index.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth")
    private fun mergeResponses(responses: Array<Any>): ResultEvent {
        var notifications = ArrayList<Notification>()
        // Insert index for most single-item sources, right after the technical items. Each insert
        // at this fixed index pushes earlier inserts down, so a slot visited later ends up above
        // one visited earlier; e.g. with two technical items, mailbox M then etalis E give [T1,
        // T2, E, M].
        var buildTechnicalNotification = 0
        responses.mapIndexed { index, result -> index to result }.filter { it.second is SuccessEvent }.forEach { (type, result) ->
            val response = (result as SuccessEvent).response
            when (type) {
            // Technical Notifications
                TECHNICAL_NOTIFICATION -> {
                    val technical = response as NotificationsResponse
                    // This hard cast is reached only on a success from this slot; the disabled
                    // placeholder is an ErrorResult and is filtered out above.
                    notifications.addAll(0, technical.items)
                    buildTechnicalNotification = technical.items.size
                }
            // Game Notifications
                GAME_NOTIFICATION -> notifications.addAll((response as? NotificationsResponse)?.items ?: ArrayList())
                MAILBOX_PRETEXT -> (response as? Notification)?.let { notifications.add(buildTechnicalNotification, it) }
                ETALIS_PRETEXT -> (response as? Notification)?.let { notifications.add(buildTechnicalNotification, it) }
                // The chat source yields an unread count; buildCountNotification adds nothing for
                // a missing, zero or negative count.
                DIMELO_NOTIFICATIONS -> buildCountNotification(response as? Int)?.let { notifications.add(buildTechnicalNotification, it) }
                // Null entries in the PFM list are dropped before insertion.
                PFM_PRETEXT -> (response as? List<Notification?>)?.let { notifications.addAll(buildTechnicalNotification, it.filterNotNull()) }
                LYF_NOTIFICATIONS -> (response as? Notification)?.let { notifications.add(buildTechnicalNotification, it) }
                FOLLOW_UP_CREDIT_REQUEST_PRETEXT -> (response as? Notification)?.let { notifications.add(buildTechnicalNotification, it) }
                // An item is added only when PSH is enabled and both redirectToTutorial and
                // isEligible are true; any other combination passes userEnrolled = true and adds
                // nothing.
                TUTORIAL_PRETEXT -> if (response is TutorialEligibility && isFeatureEnabled(FeatureCode.PSH)) {
                    buildEnrolmentNotification(!(response.redirectToTutorial && response.isEligible))?.let { notifications.add(buildTechnicalNotification, it) }
                }
                TRANSACTION_TO_CONFIRM -> {
                    val transactions = (response as? FindTransactionsResponse)?.transactionsResult?.transactions

                    // The safe-cast chain yields null for any other response shape, which
                    // buildTransactionConfirmation treats like an empty list.
                    buildTransactionConfirmation(transactions)?.let { notifications.add(buildTechnicalNotification, it) }
                }
                // Anything other than a Boolean true, including null, adds nothing.
                LATE_PAYMENT_PRETEXT -> buildLatePaymentNotification((response as? Boolean) == true)?.let { notifications.add(buildTechnicalNotification, it) }
                // appendPrioritized returns a new reordered list, so the variable is reassigned.
                // Later inserts at buildTechnicalNotification land relative to this reordered
                // list, while the index still counts only the technical-stream items.
                OPERATIONS_NOTIFICATIONS -> (response as? List<Notification>)?.let { notifications = appendPrioritized(notifications, it) }
                SECURITY_DIALOG_PRETEXT -> (response as? ActionDialogState)?.let { buildNotificationFrom(it) }?.let { notifications.add(buildTechnicalNotification, it) }
                STATUS_PRETEXT -> (response as? ActionDialogState)?.let { buildNotificationFrom(it) }?.let { notifications.add(buildTechnicalNotification, it) }
                // Same reordering as the operations slot, applied to everything collected up to
                // this point.
                DEMAND_TRACKING_PRETEXT -> (response as? NotificationsResponse)?.items?.let { notifications = appendPrioritized(notifications, it) }
                OUTAGES -> (response as? Notification)?.let { notifications.add(buildTechnicalNotification, it) }
                // Visited last, so default messages sit directly after the technical items and
                // above all other inserted items; the hard cast is reached only on a success from
                // this source.
                DEFAULT_NOTIFICATION -> {
                    notifications.addAll(buildTechnicalNotification, (response as NotificationsResponse).items)
                }
            }
        }

        // Positions are written after all slots are merged, so each item's position is its final
        // index in the emitted list.
        notifications.forEachIndexed { index, notification -> notification.position = index }
        return SuccessEvent(NotificationsResponse(notifications))
    }

    /**
     * Security and status dialogs both become the same warning-level, high-priority, exposed
     * notification, carrying the dialog's title, message, link and actions.
     */
    private fun buildNotificationFrom(actionData: ActionDialogState): Notification {
        return Notification(
                importance = Importance.IMPORTANT,
                highPriority = true,
                exposed = true,
                date = DateParser(),
                severity = Severity.WARNING,
                title = actionData.title,
                content = actionData.message,
                spidLink = actionData.spidLink,
                actions = actionData.actions)
    }

    /**
     * Links to the transaction confirmation screen, carrying only the first pending transaction
     * under EXTRA_TRANSACTION; null or empty input gives null.
     */
    private fun buildTransactionConfirmation(transactions: ArrayList<Transaction>?): Notification? {
        return if (transactions.isNullOrEmpty())
            null
        else
            Notification(
                    importance = Importance.IMPORTANT,
                    highPriority = true,
                    exposed = true,
                    date = DateParser(),
                    title = getString(R.string.push_secured_notification_title),
                    content = getString(R.string.push_transaction_required_confirmation_content),
                    spidLink = SpidLink(LinkScheme.SECURITY_TRANSACTION_TO_CONFIRM.scheme, LinkKind.NATIVE, parameters = hashMapOf<String, Any?>(Pair("EXTRA_TRANSACTION", transactions[0]))))
    }

    /**
     * Returns a prompt only when userEnrolled is false; its content text switches on
     * hasMobilePaci().
     */
    private fun buildEnrolmentNotification(userEnrolled: Boolean): Notification? {
        return if (!userEnrolled)
            Notification(
                    importance = Importance.IMPORTANT,
                    highPriority = true,
                    exposed = true,
                    date = DateParser(),
                    title = getString(R.string.push_secured_notification_title),
                    content = getString(if (MobileConfirmationManager().hasMobilePaci()) R.string.push_secured_notification_content_pa else R.string.push_secured_notification_content),
                    spidLink = SpidLink(LinkScheme.SECURITY_ENROLMENT.scheme, LinkKind.NATIVE))
        else
            null
    }

    /**
     * Unlike the other builders here, no date is passed.
     */
    private fun buildLatePaymentNotification(isLatePayment: Boolean): Notification? {
        return if (isLatePayment)
            Notification(
                    importance = Importance.IMPORTANT,
                    highPriority = true,
                    exposed = true,
                    title = getString(R.string.push_late_payment_title),
                    content = getString(R.string.push_late_payment_content),
                    spidLink = SpidLink(LinkScheme.LATE_PAYMENT.scheme, LinkKind.NATIVE))
        else
            null
    }

    /**
     * Null, zero or negative counts give null. A count of 1 uses the singular text, and e.g. 3
     * fills the plural template's number placeholder with "3". The item is not marked exposed.
     */
    private fun buildCountNotification(count: Int?): Notification? {
        return if ((count ?: 0) > 0)
            Notification(
                    importance = Importance.IMPORTANT,
                    highPriority = true,
                    date = DateParser(),
                    title = getString(R.string.push_chat_message_title),
                    content = if (count == 1) getString(R.string.push_chat_message_content_singular) else TextTemplate.from(R.string.push_chat_message_content_plural).put("number", count.toString()).format().toString(),
                    spidLink = SpidLink(LinkScheme.CHAT.scheme, LinkKind.NATIVE))
        else
            null
    }

    /**
     * Adds append to list in place, then returns a new prioritized list; the caller must use the
     * returned list.
     */
    private fun appendPrioritized(list: ArrayList<Notification>, append: List<Notification>): ArrayList<Notification> {
        return prioritizeList(list.apply { addAll(append) })
    }

    /**
     * Result order: technical items, then native items, both in their incoming order, then all
     * remaining items sorted newest first and split into four passes. Each remaining item lands in
     * exactly one pass, and date order holds within each pass.
     */
    private fun prioritizeList(list: List<Notification>): ArrayList<Notification> {
        val notifications: ArrayList<Notification> = arrayListOf()

        return notifications.apply {
            list.partition { it.isNative() }
                    .let { (native, others) ->
                        others.partition { it.isTechnical() }
                                .let {
                                    val (technicals, theRest) = it
                                    val sorted = sortByDate(theRest)
                                    addAll(technicals)
                                    addAll(native)
                                    // hasBeenInteractedWith is compared with false, so only an
                                    // explicit false counts as not interacted, and null joins true
                                    // in the last pass. E.g. high-priority not-interacted H,
                                    // low-priority exposed L and high-priority interacted R come
                                    // out as H, L, R whatever their dates.
                                    sorted.filter { it.highPriority && it.hasBeenInteractedWith == false }.forEach { add(it) }
                                    sorted.filter { !it.highPriority && it.exposed }.forEach { add(it) }
                                    sorted.filter { !it.highPriority && !it.exposed }.forEach { add(it) }
                                    sorted.filter { it.highPriority && it.hasBeenInteractedWith != false }.forEach { add(it) }
                                }
                    }
        }
    }

    /**
     * Because DateComparator swaps its arguments, nullsFirst(naturalOrder()) becomes newest first
     * with null dates last; e.g. d2 newer than d1 plus one item with no date sort as d2, d1, then
     * the dateless item.
     */
    private fun sortByDate(list: List<Notification>) = list.sortedWith(DateComparator(nullsFirst(naturalOrder())))

    // Drops the notifications whose title or content contains one of the configured keywords.
    private fun filterByKeywords(notifications: ArrayList<Notification>): ArrayList<Notification> {
        // Matching is a case-insensitive substring search in the default locale, and a null title
        // or content never matches. The keyword array is read from resources again for each
        // notification.
        return toArrayList(
                notifications.filter { notification ->
                    appContext().resources.getStringArray(R.array.notification_keyword).asIterable().map { it.lowercase(Locale.getDefault()) }.none { keyword ->
                        notification.content?.lowercase(Locale.getDefault())?.contains(keyword) == true ||
                                notification.title?.lowercase(Locale.getDefault())?.contains(keyword) == true
                    }
                })
    }

    /**
     * Tags each notification at most once while its cache flag lasts, keyed by hashCode: the
     * display is tagged, its analytics payload (if any) goes to the list callback, and then the
     * hash is recorded. Notifications with equal hash codes share one flag.
     */
    fun trackDisplayed(notifications: ArrayList<Notification>) {
        notifications.forEach {
            if (isTagged(it.hashCode())) {
                it.tagDisplay()
                it.analytics?.let { analytics ->
                    ComponentDsl.actionListeners.listCallback?.invoke(analytics)
                }
                markTagged(it.hashCode())
            }
        }
    }

    private fun markTagged(hashCode: Int) {
        // E.g. hashCode 42 is stored as true under NOTIFICATIONS_TAGGED42.
        getDefaultCache().cache.put(RequestId(TAGGED_ITEMS + hashCode), true)
    }

    private fun isTagged(hashCode: Int): Boolean {
        // True when no Boolean true is stored for this hash, i.e. the item has not been marked
        // yet; trackDisplayed uses it as the go-ahead to tag.
        return (getCacheEntry(RequestId(TAGGED_ITEMS + hashCode)) as? Boolean) != true
    }

    /**
     * The outage result is cached under OUTAGE_STREAM_ID and passed through OutageMapper before it
     * joins the combined stream.
     */
    private fun buildOutageStream(): Observable<ResultEvent> = loadWithCache(RequestId(OUTAGE_STREAM_ID), OutageSource().observable().map(OutageMapper))

    fun setHasSentCrashReport(value: Boolean) {
        getDefaultCache().cache.put(RequestId(HAS_SENT_CRASH_TAG), value)
    }

    fun hasSentCrashReport(): Boolean {
        // A missing or non-Boolean entry reads as false.
        return (getDefaultCache().cache.get(RequestId(HAS_SENT_CRASH_TAG)) as? Boolean) ?: false
    }

    companion object {
        /**
         * Shared by all instances and exposed to Java as a static field; buildStream writes it and
         * notificationsStreamId reads it.
         */
        @JvmField
        var currentFragmentID = ""

        /**
         * Slot indices into the combined results; each must equal its entry's position in
         * buildStream's sorted map.
         */
        private const val TECHNICAL_NOTIFICATION = 0
        private const val GAME_NOTIFICATION = 1
        private const val MAILBOX_PRETEXT = 2
        private const val ETALIS_PRETEXT = 3
        private const val DIMELO_NOTIFICATIONS = 4
        private const val PFM_PRETEXT = 5
        private const val LYF_NOTIFICATIONS = 6
        private const val FOLLOW_UP_CREDIT_REQUEST_PRETEXT = 7
        private const val TUTORIAL_PRETEXT = 8
        private const val TRANSACTION_TO_CONFIRM = 9
        private const val LATE_PAYMENT_PRETEXT = 10
        private const val OPERATIONS_NOTIFICATIONS = 11
        private const val SECURITY_DIALOG_PRETEXT = 12
        private const val STATUS_PRETEXT = 13
        private const val DEMAND_TRACKING_PRETEXT = 14
        private const val OUTAGES = 15
        private const val DEFAULT_NOTIFICATION = 16

        /**
         * Prefix for the combined stream ids, each followed by a fragment id.
         */
        private const val NOTIFICATIONS_STREAM_ID = "NOTIFICATIONS_STREAM_ID_"
        private const val FIND_TRANSACTION_CACHE_ID = "FIND_TRANSACTION_CACHE_ID"
        private const val DEFAULT_CACHE_ID = "DEFAULT_MESSAGE_CACHE_ID"
        private const val TAGGED_ITEMS = "NOTIFICATIONS_TAGGED"
        private const val OUTAGE_STREAM_ID = "OUTAGE_CACHE_ID"
        private const val GAME_STREAM_ID = "GAME_STREAM_ID"
        private const val TECHNICAL_STREAM_ID = "TECHNICAL_NOTIFICATIONS_STREAM_ID"
        private const val GAME_CACHE_ID = "GAME_CACHE_ID"
        private const val HAS_SENT_CRASH_TAG = "HAS_SENT_CRASH_RELATED_TO_NOTIFICATIONS_TAG"
    }
}

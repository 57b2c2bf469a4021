package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * One card of the notification feed. Built in code from the constructor values, or read from a
 * notifications response, which also fills the display fields below.
 */
data class Notification(
    val importance: Importance? = null,
    val highPriority: Boolean = false,
    val exposed: Boolean = false,
    val date: DateParser? = null,
    val severity: Severity? = null,
    val title: String? = null,
    val content: String? = null,
    val spidLink: SpidLink? = null,
    val actions: ArrayList<DialogAction>? = null
) : Serializable {
    /** Place in the feed, set once the list is final. */
    var position: Int = 0
    var type: NotificationType? = null
    var image: String? = null
    var backgroundImage: String? = null
    var backgroundColor: String? = null
    var foregroundColor: String? = null
    var amount: String? = null
    var percentageProgress: Double? = null
    var percentageTitle: String? = null
    var isClickable: Boolean? = null
    var isNew: Boolean? = null
    var shouldDisplayDate: Boolean? = null
    /** Whether the user already opened it (from the response); null when unknown. */
    var hasBeenInteractedWith: Boolean? = null
    /** Set by NotificationStreams: true for the game stream's items, false for the technical ones. */
    var fromGame: Boolean? = null
    /** The analytics entries sent when the card is displayed. */
    var analytics: ArrayList<AnalyticItem>? = null

    fun isTechnical(): Boolean = type == NotificationType.TECHNICAL

    /** Built in the app itself: its link opens a native screen. */
    fun isNative(): Boolean = spidLink?.type == LinkKind.NATIVE

    /** Adds the card's place in the feed to its display analytics. */
    fun tagDisplay() {
        analytics?.forEach { it.parameters?.put("position", position.toString()) }
    }

    val isImportant: Boolean
        get() = importance == Importance.IMPORTANT

    /** The link the card opens. */
    val link: SpidLink?
        get() = spidLink

    /** Opens the action's link; an action without a link does nothing. */
    fun startAction(context: Context, action: DialogAction) {
        val link = action.link ?: return
        val intent = SpidLink.createIntent(link)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

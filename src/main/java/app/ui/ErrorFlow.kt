package app.ui

import android.content.Intent

/**
 * The dialogs a [DialogHandler] still has to show, in order: a title and the intent its OK
 * button launches.
 */
interface ErrorFlow {

    /** Queues a dialog. */
    fun add(title: String, intent: Intent?)

    /** Takes the oldest queued dialog, or null when none waits. */
    fun poll(): Pair<String, Intent?>?
}

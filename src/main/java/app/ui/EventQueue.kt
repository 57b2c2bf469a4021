package app.ui

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The events an [EventDispatcher] still has to deliver, oldest first. Safe to use from several
 * threads.
 */
class EventQueue {

    private val events = LinkedBlockingQueue<Event>()

    fun add(event: Event) {
        events.add(event)
    }

    /** The oldest event, waiting up to [maxMillis] for one to be added; null when none came. */
    @Throws(InterruptedException::class)
    fun poll(maxMillis: Int): Event? = events.poll(maxMillis.toLong(), TimeUnit.MILLISECONDS)

    /** The oldest event, or null at once when the queue is empty. */
    fun pollNow(): Event? = events.poll()
}

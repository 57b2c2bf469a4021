package app.ui

import java.util.concurrent.Executor

/**
 * What an [EventDispatcher] hands its events to: the [executor] its delivery runs on, and the
 * delivery of one event.
 */
interface EventProcessors {

    val executor: Executor

    fun process(event: Event)
}

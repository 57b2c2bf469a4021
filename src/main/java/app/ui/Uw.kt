package app.ui

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Coroutine context of the background streams: no dispatcher of its own, so the stream builder
 * runs them on its default background dispatcher.
 */
object Uw {

    @JvmStatic
    fun aux(): CoroutineContext = EmptyCoroutineContext
}

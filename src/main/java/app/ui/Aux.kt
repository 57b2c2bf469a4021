package app.ui

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.rx2.rxObservable
import kotlin.coroutines.CoroutineContext

/**
 * Builds a stream from a coroutine (kotlinx-coroutines-rx2): each [aux] call inside the block
 * emits one item, and the stream completes when the block returns.
 */
object Aux {
    @JvmStatic
    fun <T : Any> aux(context: CoroutineContext, block: suspend ProducerScope<T>.() -> Unit): Observable<T> =
        rxObservable(context, block)
}

/** Emits [value] from an [Aux.aux] block. */
suspend fun <T> ProducerScope<T>.aux(value: T) = send(value)

/*
 * Caches request streams by RequestId and lets callers push cache-state events that can restart
 * loading. subscribe reuses a shared in-flight observable from the LRU cache, or builds and caches
 * one, and then attaches the listener. loadStream instead watches a per-id state holder and falls
 * back to subscribe when that holder reports INVALIDATED. emit feeds events into these holders,
 * and close drops a holder along with its completer.
 */
package app.ui

import android.util.LruCache
import java.util.Collections
import org.acra.ACRA

object StreamCache {
    /**
     * Holds up to 25 entries. An entry stays only while its stream is in flight, because a final
     * success or error event removes it.
     */
    val lruCache: LruCache<RequestId, Observable<out ResultEvent>> = LruCache(25)
    /**
     * Per-id state holders created by loadStream and guarded by locking the map itself.
     */
    val subjects: HashMap<RequestId, ActionFunction<CacheStateEvent>> = HashMap()
    /**
     * While a holder exists for an id, a final result leaves that id's completer in place so that
     * close can finish it.
     */
    val completers = Collections.synchronizedMap<RequestId, ActionFunction<Unit>>(HashMap())

    fun loadStream(request: ReactiveRequest, listener: ResultListener2?) {
        val subject = synchronized(subjects) {
            // The first caller for an id also creates its completer and starts the holder at
            // INVALIDATED, so the delivery below triggers a load.
            subjects.getOrPut(request.requestId) {
                completers[request.requestId] = ActionFunction.create()
                ActionFunction.createDefault(CacheStateEvent(CacheState.INVALIDATED))
            }
        }
        subject.value?.let {
            deliverResult(it, request, listener)
        }
        // skip(1) drops the value already delivered above, and take(1) means this call reacts to
        // only one later change, such as a single emit.
        subject
            .subscribeOn(ServiceLocator.quaternary())
            .observeOn(ServiceLocator.secondary())
            .skip(1)
            .take(1)
            ?.let { observable ->
                observable.subscribe {
                    deliverResult(it, request, listener)
                }
            }
    }

    fun close(request: ReactiveRequest) {
        synchronized(subjects) {
            subjects[request.requestId]?.onComplete()
            subjects.remove(request.requestId)
        }
        completers[request.requestId]?.onComplete()
        completers.remove(request.requestId)
    }

    fun subscribe(request: ReactiveRequest, listener: ResultListener2? = null, invalidate: Boolean = false) {
        synchronized(lruCache) {
            subjects.contains(request.requestId)

            // Streams with the "NO_ID" id are never reused from or stored in the cache.
            val observable = lruCache.get(request.requestId).takeIf {
                it != null && request.requestId.id != "NO_ID"
            } ?: run {
                // A fresh completer replaces any earlier one for this id before the new stream is
                // built.
                completers[request.requestId] = ActionFunction.create()

                // The share() below lets every listener attached while the entry is cached use one
                // upstream subscription.
                ErrorCallbackOperator.subscribeWithErrorCallback(request.observable, completers[request.requestId]) {
                    Logger.logWarning("Stream id ${request.requestId.id} failed\n$it")
                    lruCache.remove(request.requestId)
                }
                    .share()
                    .doOnNext {
                        // A final result evicts the entry, so the next subscribe starts a new
                        // request. The completer ends here only if no loadStream holder still
                        // needs it.
                        if (it is SuccessEvent || it is ErrorResult) {
                            lruCache.remove(request.requestId)
                            if (!synchronized(subjects) { subjects.keys.contains(request.requestId) }) {
                                completers[request.requestId]?.onComplete()
                                completers.remove(request.requestId)
                            }
                        }
                    }
                    .doOnComplete { evict(request) }
                    .doOnError {
                        Logger.logWarning("Stream id ${request.requestId.id} failed\n$it")
                        lruCache.remove(request.requestId)
                    }
                    .apply {
                        if (request.requestId.id != "NO_ID") {
                            lruCache.put(request.requestId, this)
                        }
                    }
            }

            attachListener(request, observable, listener)
        }
    }

    fun emit(event: CacheStateEvent, requestIds: List<RequestId>) {
        // Holders are collected under the lock but fed outside it, so a deliverResult that calls
        // subscribe runs without the subjects lock held.
        val targets = synchronized(subjects) { requestIds.mapNotNull { subjects[it] } }
        targets.forEach { it.onNext(event) }
    }

    private fun deliverResult(event: CacheStateEvent, request: ReactiveRequest, listener: ResultListener2?) {
        when (event.result) {
            CacheState.INVALIDATED -> {
                // For example, emit(CacheStateEvent(INVALIDATED), listOf(id)) reaches a loadStream
                // listener here and subscribes again, reusing the cached observable if it is still
                // in flight.
                subscribe(request, listener, true)
            }
            CacheState.INVALIDATION_LOADING -> {
                listener?.onResult(request.requestId, LoadingEvent())
            }
            else -> {
                listener?.onResult(request.requestId, event)
            }
        }
    }

    private fun attachListener(request: ReactiveRequest, observable: Observable<out ResultEvent>, listener: ResultListener2?) {
        var disposable: Disposable? = null
        disposable = observable
            .observeOn(ServiceLocator.secondary())
            .subscribeOn(ServiceLocator.quaternary())
            .doOnError {
                Logger.logError(it)
            }
            .subscribe({ event ->
                disposable?.takeIf { it.isDisposed }
                    ?.let {
                        Logger.logDebug("Stream ${request.requestId.id} already disposed.")
                        return@subscribe
                    }

                // A throwing listener is logged and reported through ACRA rather than escaping the
                // subscriber.
                try {
                    listener?.onResult(request.requestId, event)
                } catch (exception: Exception) {
                    Logger.logWarning("Listener on stream ${request.requestId.id} failed.")
                    Logger.logError(exception)
                    val reporter = ACRA.getErrorReporter()
                    SilentExceptionReporter.reportSilentException(reporter, exception, LogLevel.ERROR, "Exception in stream ${request.requestId.id}")
                }
            },
            {
                Logger.logWarning("Stream ${request.requestId.id} failed.\n$it")
                completers[request.requestId]?.onComplete()
                completers.remove(request.requestId)
            })

        // An EventListener receives the Disposable so that it can detach later.
        if (listener is EventListener) {
            listener.onAttach(disposable)
        }
    }

    private fun evict(request: ReactiveRequest) {
        lruCache.remove(request.requestId)
    }
}

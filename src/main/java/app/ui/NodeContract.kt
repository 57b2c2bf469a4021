package app.ui

/**
 * Defaults that a [ContentNode] combines with those of [ReactiveService].
 */
interface NodeContract {

    /** The part of the user agent this contract adds: nothing beyond the base agent. */
    fun getUserAgent(): String = ""

    /** Emits a failed call as an ordinary item, not as a stream error. */
    fun emitFallback(args: RadioSelection, emitter: Emitter<ResultEvent>, status: ErrorResult) {
        emitter.onNext(status)
    }
}

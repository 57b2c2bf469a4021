package app.ui

/**
 * Emitter handed to the body of `Observable.create`.
 */
typealias Emitter<T> = io.reactivex.ObservableEmitter<T>

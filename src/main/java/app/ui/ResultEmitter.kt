package app.ui

/**
 * The emitter handed to an [Observable.create] body.
 */
typealias ResultEmitter<T> = io.reactivex.ObservableEmitter<T>

package app.ui

/**
 * The one-result streams are plain RxJava singles.
 */
typealias Single<T> = io.reactivex.Single<T>

package app.ui

/**
 * The app's streams are RxJava 2 observables.
 */
typealias Observable<T> = io.reactivex.Observable<T>

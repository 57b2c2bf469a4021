package app.ui

/**
 * What a stream step may return to be flattened into the stream.
 */
typealias ObservableSource<T> = io.reactivex.ObservableSource<T>

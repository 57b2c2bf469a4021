package app.ui

/**
 * A stream that callers feed by hand (onNext, onComplete) and that others subscribe to: the
 * screens started for a result hand one back to their caller through it.
 */
typealias Subject<T> = io.reactivex.subjects.PublishSubject<T>

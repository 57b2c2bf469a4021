package app.ui

import io.reactivex.Observer
import io.reactivex.functions.Action
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * A subject that replays its latest value to new subscribers and that, run as an [Action]
 * (e.g. on disposal of a stream), completes.
 */
class ActionFunction<T> private constructor(private val subject: BehaviorSubject<T>) : Subject<T>(), Action {

    /** The latest value, or null before the first one. */
    val value: T?
        get() = subject.value

    override fun run() = onComplete()

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) = subject.onSubscribe(d)

    override fun onNext(t: T & Any) = subject.onNext(t)

    override fun onError(e: Throwable) = subject.onError(e)

    override fun onComplete() = subject.onComplete()

    override fun hasObservers(): Boolean = subject.hasObservers()

    override fun hasThrowable(): Boolean = subject.hasThrowable()

    override fun hasComplete(): Boolean = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable

    companion object {
        @JvmStatic
        fun <T> create(): ActionFunction<T> = ActionFunction(BehaviorSubject.create())

        /** Starts with [value] as its latest value. */
        @JvmStatic
        fun <T> createDefault(value: T & Any): ActionFunction<T> = ActionFunction(BehaviorSubject.createDefault(value))
    }
}

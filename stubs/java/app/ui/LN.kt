// Replaces the Observable class (LN) of an obfuscated reactive library whose operators were
// renamed by signature. The work is handed to RxJava 2: LN wraps an io.reactivex source, and the
// renamed operators are extensions on io.reactivex.Observable, so plain Observables take them too.
package app.ui

import io.reactivex.Observer
import io.reactivex.Scheduler
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * A stream under the library's name; it emits what [source] emits.
 */
open class LN<T>(private val source: io.reactivex.ObservableSource<T>) : io.reactivex.Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(observer)
    }

    /** doOnError: runs [onError] with the failure, which still reaches the subscribers. */
    fun aux(onError: (Throwable) -> Unit): LN<T> = LN(doOnError { onError(it) })

    /** onErrorResumeNext: on failure, goes on with the stream [resume] returns. */
    fun auX(resume: (Throwable) -> io.reactivex.ObservableSource<out T>): LN<T> =
        LN(onErrorResumeNext(io.reactivex.functions.Function { resume(it) }))

    companion object {
        /** just: a stream of the one [item]. */
        @JvmStatic
        fun <T> aUx(item: T): LN<T> = LN(io.reactivex.Observable.just(item))

        /** fromCallable: a stream of the value [supplier] returns when subscribed. */
        @JvmStatic
        fun <T> Aux(supplier: () -> T): LN<T> = LN(io.reactivex.Observable.fromCallable(Callable { supplier() }))

        /**
         * combineLatest: each time any of [sources] emits, once all have emitted, combines the
         * latest item of each (as an array, in list order) with [combiner].
         */
        @JvmStatic
        fun <R> Aux(sources: Iterable<io.reactivex.ObservableSource<*>>, combiner: (Array<Any>) -> R): LN<R> {
            @Suppress("UNCHECKED_CAST")
            val all = sources as Iterable<io.reactivex.ObservableSource<Any>>
            return LN(io.reactivex.Observable.combineLatest(all) { items: Array<Any> -> combiner(items) })
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> io.reactivex.Observable<out T>.rx(): io.reactivex.Observable<T> = this as io.reactivex.Observable<T>

/** map */
fun <T, R> io.reactivex.Observable<out T>.Aux(mapper: (T) -> R): LN<R> = LN(rx().map { mapper(it) })

/** map */
fun <T, R> io.reactivex.Observable<out T>.Aux(mapper: Mm<in T & Any, out R>): LN<R> = LN(rx().map { mapper.aux(it) })

/** filter */
fun <T> io.reactivex.Observable<out T>.Aux(predicate: Ml<in T & Any>): LN<T> = LN(rx().filter { predicate.test(it) })

/** ofType: passes only the items of [type]. */
fun <R> io.reactivex.Observable<*>.Aux(type: Class<R>): LN<R> = LN(ofType(type))

/** subscribeOn */
fun <T> io.reactivex.Observable<out T>.Aux(scheduler: Scheduler): LN<T> = LN(rx().subscribeOn(scheduler))

/** delay: every item arrives [time] later. */
fun <T> io.reactivex.Observable<out T>.Aux(time: Long, unit: TimeUnit): LN<T> = LN(rx().delay(time, unit))

/** hide: the same items, without exposing the upstream's own type. */
fun <T> io.reactivex.Observable<out T>.Aux(): LN<T> = LN(rx().hide())

/** share: one upstream subscription for all subscribers. */
fun <T> io.reactivex.Observable<out T>.AUx(): LN<T> = LN(rx().share())

/** timeout: fails with a TimeoutException when no item comes within [time]. */
fun <T> io.reactivex.Observable<out T>.AUx(time: Long, unit: TimeUnit): LN<T> = LN(rx().timeout(time, unit))

/** doOnNext */
fun <T> io.reactivex.Observable<out T>.AUx(action: (T) -> Unit): LN<T> = LN(rx().doOnNext { action(it) })

/** flatMap */
fun <T, R> io.reactivex.Observable<out T>.aux(mapper: (T) -> io.reactivex.ObservableSource<out R>?): LN<R> =
    LN(rx().flatMap { mapper(it) })

/** subscribe: hands each item to [onNext]; dispose the result to stop. */
fun <T> io.reactivex.Observable<out T>.auX(onNext: (T) -> Unit): io.reactivex.disposables.Disposable =
    rx().subscribe { onNext(it) }

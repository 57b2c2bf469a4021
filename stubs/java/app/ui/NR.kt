// Replaces the subject class (NR) of an obfuscated reactive library; the work is done by an
// RxJava 2 PublishSubject.
package app.ui

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A stream that callers push values into with [onNext]; subscribers get the values sent after
 * they subscribed.
 */
class NR<T : Any> private constructor(private val subject: Subject<T>) : LN<T>(subject) {

    fun onNext(value: T) = subject.onNext(value)

    companion object {
        /** A new subject without subscribers. */
        @JvmStatic
        fun <T : Any> AuX(): NR<T> = NR(PublishSubject.create<T>())
    }
}

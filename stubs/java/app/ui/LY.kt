// Replaces the Single class (LY) of an obfuscated reactive library; the work is handed to RxJava 2:
// LY is an io.reactivex.Single that emits what its source emits.
package app.ui

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource

open class LY<T>(private val source: SingleSource<T>) : Single<T>(), Me<T> {

    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(observer)
    }

    /** flatMap: continues with the source [mapper] makes from the value. */
    fun <R> aUx(mapper: Mm<in T, out Me<out R>>): LY<R> =
        LY(flatMap<R> { value -> mapper.aux(value) })

    companion object {
        /** create: runs [body] with an emitter for each subscriber. */
        @JvmStatic
        fun <T> aUx(body: LW<T>): LY<T> = LY(Single.create { emitter -> body.aux(Ma(emitter)) })
    }
}

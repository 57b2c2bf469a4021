// Replaces the single-value emitter (Ma) of an obfuscated reactive library, over RxJava 2's
// SingleEmitter.
package app.ui

import io.reactivex.SingleEmitter

class Ma<T>(private val emitter: SingleEmitter<T>) {

    /** Delivers the value. */
    fun onSuccess(value: T & Any) = emitter.onSuccess(value)

    /** Delivers the failure. */
    fun onError(error: Throwable) = emitter.onError(error)
}

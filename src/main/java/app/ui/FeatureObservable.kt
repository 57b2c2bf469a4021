package app.ui

/**
 * The stream a feature module answers with; [create] builds it from the module's subscribe
 * callback.
 */
open class FeatureObservable<T>(private val source: io.reactivex.ObservableSource<T>) : io.reactivex.Observable<T>() {

    override fun subscribeActual(observer: io.reactivex.Observer<in T>) {
        source.subscribe(observer)
    }

    companion object {
        @JvmStatic
        fun <T> create(source: io.reactivex.ObservableOnSubscribe<T>): FeatureObservable<T> =
            FeatureObservable(io.reactivex.Observable.create(source))
    }
}

package app.ui

/**
 * The stream a feature module answers with; [create] builds it from the module's subscribe
 * callback.
 */
open class FeatureObservable<T>(source: io.reactivex.ObservableSource<T>) : LN<T>(source) {

    companion object {
        @JvmStatic
        fun <T> create(source: io.reactivex.ObservableOnSubscribe<T>): FeatureObservable<T> =
            FeatureObservable(io.reactivex.Observable.create(source))
    }
}

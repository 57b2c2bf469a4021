package app.ui

import android.content.Intent

/** The app's feature router: intents, streams and actions of the features, in the callers' forms. */
class FeedNavigation : FeatureRouter() {
    fun buildIntent(scheme: LinkScheme): Intent = getLaunchIntent(scheme)

    fun intentFor(scheme: LinkScheme): Intent = getLaunchIntent(scheme)

    @Suppress("UNCHECKED_CAST")
    fun <T> createObservable(field: ContactField): FeatureObservable<T> =
        createObservable(field, null) as FeatureObservable<T>

    fun perform(action: FeatureAction) = processFeature(action)

    fun fragmentClass(signal: FeedRefreshSignal): Class<*> = getFeatureClass(signal)
}

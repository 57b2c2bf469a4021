/*
 * Builds the splash stream by combining auth, a short delay, optional pin data and the user login
 * stream into one event through SplashResultCombiner. Each source is subscribed on a secondary
 * scheduler.
 */
package app.ui

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class SplashStreamFactory : ReactiveStream() {

    fun createSplashStream(mustGetPins: Boolean): ReactiveRequest {
        // combineLatest waits for every source, so this keeps success from arriving before 300 ms.
        val delay = Observable.just(AuthSuccess()).delay(300, TimeUnit.MILLISECONDS)
        val list = mutableListOf(
            ServiceWorkflows().createAuthStream().observable,
            delay
        ).apply {
            if (mustGetPins)
                add(PinSource().fetchPinData().observable)
            add(
                LoginRepository().userLoginStream
            )
        }.map { it.subscribeOn(ServiceLocator.secondary) }
        return ReactiveRequest(
            ReactiveStream.RequestId("SPLASHSCREEN_STREAM_ID"),
            Observable.combineLatest(list, SplashResultCombiner(mustGetPins))
        )
    }

    /**
     * Requires no saved users and no existing client; English also needs the localized flag.
     */
    fun isSplashEnabled(): Boolean =
        if (AppPrefs.isEnglishLanguage()) {
            FeatureChecks.isSplashFeatureEnabled() && hasNoBlockingState() && FeatureChecks.isLocalizedSplashEnabled()
        } else {
            FeatureChecks.isSplashFeatureEnabled() && hasNoBlockingState()
        }

    private fun hasNoBlockingState(): Boolean =
        LoginRepository.getSavedUsersList().isEmpty() &&
            !LoginRepository().isAlreadyClient

}

/*
 * Merges the latest splash results into one event: a success carrying login status once every
 * result succeeded, otherwise the first error, or loading while some results are still pending.
 */
package app.ui

class SplashResultCombiner(private val mustGetPins: Boolean) : Function1<Array<Any>, ResultEvent> {
    override fun invoke(results: Array<Any>): ResultEvent {

        val successOfList = results.filterIsInstance<AuthSuccess>()

        // Needs a DetectionState success, and a PinsResponse one when pins are required, or first
        // throws.
        return if (successOfList.size == results.size) {
            val detectionInfo = results.first { it is AuthSuccess && it.response is DetectionState }


            val detection = (detectionInfo as AuthSuccess).response as DetectionState
            val loginAuthStatus =
                LoginAuthStatus(detection)
            if (mustGetPins) {
                val pinsResponse =
                    (results.first { it is AuthSuccess && it.response is PinsResponse } as AuthSuccess).response as? PinsResponse
                loginAuthStatus.hasPins = pinsResponse?.hasPins ?: false
            } else if (!FeatureChecks.arePinsCached()){
                PinSource().refreshPins()
            }
            CertificatePinning.logPins()
            AuthSuccess(loginAuthStatus)
        } else {
            val authErrorList = results.filterIsInstance<AuthError>()
            if (authErrorList.isNotEmpty()) {
                authErrorList.first()
            } else {
                LoadingEvent()
            }
        }
    }
}

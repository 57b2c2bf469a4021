/*
 * Builds the reactive requests, each under a fixed request id, that decide whether to offer an app
 * review or a survey. loadRatingState turns feature flags and the maintenance lookup into a
 * SessionInfo. The session-info stream caches that value in lastSessionInfo and then disconnects,
 * while the home-screen stream evaluates it directly. The logoff stream and shouldShowReview read
 * only the cached value and the stored flags, so a review is offered there only after the
 * session-info stream has cached a qualifying SessionInfo.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.io.Serializable

class ReviewStreams : CachePolicy() {

    fun updateSessionInfoStream(): ReactiveRequest {
        val id = RequestId("UPDATE_SESSION_INFO_STREAM_ID")
        // Every emission, including the empty success from the source, triggers a disconnect with
        // refresh.
        val stream = updateSessionInfoSource().doOnNext { result ->
            Logger.log("Disconnect is callled after updateSessionInfo() has emitted $result ")
            SessionManager.disconnect(session = false, refresh = true)
        }
        return ReactiveRequest(id, stream)
    }

    /**
     * Only a SessionInfo response replaces the cache; the emitted event never carries it, so
     * subscribers see an empty success.
     */
    private fun updateSessionInfoSource(): Observable<ResultEvent> =
        loadRatingState().map { result ->
            if (result is SuccessEvent && result.response is ReviewPolicy.SessionInfo) lastSessionInfo =
                result.response as ReviewPolicy.SessionInfo
            SuccessEvent()
        }

    private fun loadRatingState() : Observable<ResultEvent> {
        // The flag is read when this method is called, not at subscription, so a later flag change
        // takes effect only on a new call.
        val isRatedAppByCustomerFlagEnabled = FeatureFlags.isEnabled("RATING_ANDROID")
        // With PFM disabled, the seeded SuccessEvent(false) yields not-in-maintenance; otherwise
        // only a successful Boolean false does, and an error, null or non-Boolean response counts
        // as in maintenance. Every result is re-emitted as a success holding a SessionInfo.
        return (if (!FeatureChecks.isPfmEnabled(true))
            Observable.just<ResultEvent>(SuccessEvent(false))
        else FeedNavigation().createObservable(ContactField.PFM_IS_IN_MAINTENANCE))
            .map { result ->
                val pfmIsInMaintenance =
                    if (result is SuccessEvent) result.response as? Boolean != false else true
                SuccessEvent(ReviewPolicy.SessionInfo(pfmIsInMaintenance, isRatedAppByCustomerFlagEnabled))
            }

    }

    private fun loadRatingFlow(): Observable<ResultEvent> {
        return loadRatingState().map { result ->
            if (result !is SuccessEvent) result else {
                // Falls back to the cached info when the response is not a SessionInfo; this path
                // never updates the cache.
                val sessionInfo = result.response as? ReviewPolicy.SessionInfo ?: lastSessionInfo
                SuccessEvent(meetsConditions(sessionInfo))
            }
        }
    }

    fun homeScreenReviewStream(): ReactiveRequest {
        // With the review flow switched off, the home screen gets a plain false without any
        // lookup.
        val stream: Observable<ResultEvent> = (if (FeatureChecks.isReviewFlowEnabled())
            loadRatingFlow() else Observable.just(SuccessEvent(false)))
        val id = RequestId("HOME_SCREEN_REVIEW_STREAM_ID")
        return ReactiveRequest(id, stream)
    }

    fun logoffDialogStream(): ReactiveRequest {
        val id = RequestId("LOGOFF_DIALOG_STREAM_ID")
        // Review wins over survey, and both checks run when this method is called, not at
        // subscription.
        val stream: Observable<ResultEvent> = (if (shouldShowReview()) {
            Observable.just(SuccessEvent(PromptType.REVIEW))
        } else if (shouldShowSurvey()) {
            LogoffDialogSource()
                .create()
                .map { result ->
                    if (result !is SuccessEvent) result else {
                        val survey = result.response
                            ?.let { response -> (response as? SurveyResponse)?.survey() }
                        // Only an activated survey yields SURVEY; a missing response, a response
                        // that is not a SurveyResponse, or an inactive survey yields a null
                        // prompt.
                        SuccessEvent(if (survey?.isActivated == true) PromptType.SURVEY else null)
                    }
                }
        } else {
            // Neither prompt applies, so the event carries no response.
            Observable.just(SuccessEvent())
        })
        return ReactiveRequest(id, stream)
    }

    /**
     * The cache starts as in maintenance with no review feature, so meetsConditions fails until a
     * fetched SessionInfo replaces it.
     */
    companion object ReviewPolicy {
        // Last session info received; used when a rating check yields none
        private var lastSessionInfo = SessionInfo(true, false)

        /**
         * Uses only the cached info, with no lookup of its own.
         */
        fun shouldShowReview() = FeatureChecks.isReviewEnabled()
                && meetsConditions(lastSessionInfo)

        private fun hasReviewSuggestionDate(): Boolean {
            val key = "REVIEW_SUGGESTION_DATE"
            val typeToken = TypeToken.get(DateValue::class.java)
            // Any stored date, whatever its value, keeps meetsConditions false while it stays
            // stored.
            return (LocalStorage.get(key, typeToken, null) ) != null
        }

        private fun readTakenSurveyFlag(): Boolean {
            val key = "HAS_TAKEN_SURVEY"
            val typeToken = TypeToken.get(Boolean::class.javaPrimitiveType)
            // An unset flag reads as false.
            return (LocalStorage.get(key, typeToken, false) ) == true
        }

        private fun readDoNotAskFlag(): Boolean {
            val key = "HAS_CHECKED_DO_NOT_ASK"
            val typeToken = TypeToken.get(Boolean::class.javaPrimitiveType)
            return (LocalStorage.get(key, typeToken, false) ) == true
        }

        fun hasTakenSurvey(): Boolean {
            val key = "HAS_TAKEN_SURVEY"
            val value = true as Serializable
            // Records the survey as taken by storing true, and returns whatever LocalStorage.put
            // reports.
            return LocalStorage.put(key, value)
        }

        fun saveDoNotAsk(hasUserDeclined: Boolean): Boolean {
            val key = "HAS_CHECKED_DO_NOT_ASK"
            val value = hasUserDeclined as Serializable
            return LocalStorage.put(key, value)
        }

        /** The stored survey choices that the logoff prompt's checkbox edits. */
        val policy = SurveyPolicy()

        /**
         * Keeps no state of its own: each read and write goes straight to LocalStorage, so
         * separate instances stay in step.
         */
        class SurveyPolicy {
            /** The "do not ask again" choice. */
            var isEnabled: Boolean
                get() = readDoNotAskFlag()
                set(value) {
                    saveDoNotAsk(value)
                }

            /** Forgets both stored choices, so the survey may be offered again. */
            fun reset() {
                // hasTakenSurvey only ever writes true, so the reset stores false under the same
                // key directly.
                LocalStorage.put("HAS_TAKEN_SURVEY", false)
                saveDoNotAsk(false)
            }
        }

        data class SessionInfo(val isPfmInMaintenance: Boolean, val hasReviewFeature: Boolean)
        /**
         * Example: with no stored date, SessionInfo(false, true) gives true, while the initial
         * SessionInfo(true, false) gives false.
         */
        private fun meetsConditions(info: SessionInfo)=
             !hasReviewSuggestionDate() && !info.isPfmInMaintenance && info.hasReviewFeature

        /**
         * A survey is offered only while it is enabled and neither the taken flag nor the
         * do-not-ask flag is stored as true.
         */
        fun shouldShowSurvey() =
            FeatureChecks.isSurveyEnabled() && !readTakenSurveyFlag() && !readDoNotAskFlag()
    }

}

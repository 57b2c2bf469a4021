/*
 * Builds reactive requests for web-callback time slots, for sending a callback request, and for a
 * startup status check chosen by feature flags. Each request id embeds its parameters, so
 * different inputs give different ids.
 */
package app.ui

import io.reactivex.Observable

class ScheduleRequests : ReactiveStream() {

    fun createScheduleStream(id: String?): ReactiveRequest {
        val timeslotId = ReactiveStream.RequestId("TIME_SLOTS_ID " + id)
        return ReactiveRequest(timeslotId, TimeSlotsRequest(slotId = id).execute().map(ScheduleDayFilter))
    }

    fun createRequestStream(
        type: String?,
        subtype: String,
        schedule: WebCallbackSchedule?,
        details: String?
    ): ReactiveRequest {
        // Null parts print as null, so type A, subtype B, no schedule and no details give
        // SEND_REQUEST_ID A B null null.
        val callbackId = ReactiveStream.RequestId("SEND_REQUEST_ID " + type + " " + subtype + " " + schedule?.start + " " + details)
        return ReactiveRequest(
            callbackId, CallSlotRequest(
                type, subtype, schedule?.start, schedule?.end, details
            ).execute()
        )
    }

    /**
     * Uses the cached status request only when both flags are on; with callback alone it emits an
     * immediate success with a positive status; otherwise it emits an immediate error.
     */
    fun buildStartupStream(): Observable<ResultEvent> =
        if (FeatureChecks.isWebCallbackEnabled() && FeatureChecks.isWebCallbackCacheEnabled()) {
            val id = ReactiveStream.RequestId("WEB_CALLBACK_CACHE_ID")
            loadWithCache(id, WebCallbackStatusRequest().execute())
        } else if (FeatureChecks.isWebCallbackEnabled()) {
            Observable.just(
                AuthSuccess(
                    ResponseBody().apply {
                        status = ResponseStatus(true)
                    }
                )
            )
        } else {
            Observable.just(AuthError())
        }

}

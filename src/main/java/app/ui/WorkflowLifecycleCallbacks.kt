/*
 * Keeps one app-wide subscription in the companion. It follows session state and, once a key
 * arrives, runs the mobile-confirmation enrolment check and the nomo code request. It is started
 * from the first created activity that is not a ProcessActivity, while no subscription exists and
 * at least one of the two features is on. Each success event from the session source carries the
 * encryption key, and the two requests are combined into one result event. disposeSubscription
 * ends the pipeline and clears the field, so a later activity can start a new one.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import app.ui.Observable
import app.ui.Disposable

class WorkflowLifecycleCallbacks : ActivityCallbacks() {
    companion object {
        private var subscription: Disposable? = null

        /**
         * Disposes of the subscription and clears it.
         */
        fun disposeSubscription() {
            if (subscription != null) {
                subscription!!.dispose()
                WorkflowLifecycleCallbacks.Companion.subscription = null
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        // Every activity creation reaches this point, but the static field makes later ones do
        // nothing while a pipeline exists.
        if (WorkflowLifecycleCallbacks.Companion.subscription == null) {
            if (!MobileConfirmationManager.isEnabled() && !FeatureChecks.isFeatureAvailable()) {
                return   // mobile confirmation and feature checks are disabled, exit
            }
            if (activity is ProcessActivity) {
                return
            }

            val sessionStateSource = SessionStateSource()
            WorkflowLifecycleCallbacks.Companion.subscription = sessionStateSource.observe()
                .flatMap { event ->
                    when (event) {
                        is SuccessEvent -> {
                            val encryptionKey = event.response!! as String
                            val mobileResp: Observable<ResultEvent>
                            val nomoResp: Observable<ResultEvent>

                            if (MobileConfirmationManager.isEnabled()) {
                                val mobileConfirmationManager = MobileConfirmationManager()
                                mobileResp = mobileConfirmationManager.checkEnrolmentSession(encryptionKey)
                            } else {
                                // A disabled side is replaced by a ready SuccessEvent, so zip
                                // still receives a value from both sources.
                                mobileResp = Observable.just(SuccessEvent())
                            }

                            if (FeatureChecks.isFeatureAvailable()) {
                                val nomoCodeSource = NomoCodeSource()
                                nomoResp = nomoCodeSource.requestNomoCode(
                                    encryptionKey,
                                    NotificationManagerCompat.from(activity.applicationContext)
                                        .areNotificationsEnabled()
                                )
                            } else {
                                nomoResp = Observable.just(SuccessEvent())
                            }

                            // zip pairs the n-th event of each source and checks success first, so
                            // success with loading gives LoadingEvent, loading with error also
                            // gives LoadingEvent, and success with error gives ErrorResult.
                            return@flatMap Observable.zip(
                                mobileResp,
                                nomoResp,
                                io.reactivex.functions.BiFunction { t1, t2 ->
                                    when {
                                        t1 is SuccessEvent && t2 is SuccessEvent -> SuccessEvent()
                                        t1 is LoadingEvent || t2 is LoadingEvent -> LoadingEvent()
                                        else -> ErrorResult()
                                    }
                                })
                        }
                        is ErrorResult -> {
                            // An error from the session source ends the pipeline and clears the
                            // field before the event is passed on.
                            WorkflowLifecycleCallbacks.Companion.disposeSubscription()
                            return@flatMap Observable.just(event)
                        }
                        else -> Observable.just(event)
                    }
                }
                .doOnNext { event ->
                    if (event is SuccessEvent) {
                        // This disposes without clearing the field, so later activity creations
                        // start no new pipeline until disposeSubscription runs.
                        WorkflowLifecycleCallbacks.Companion.subscription?.dispose()
                    }
                }
                .observeOn(ServiceLocator.getSecondary())
                .subscribe()
        }
    }
}

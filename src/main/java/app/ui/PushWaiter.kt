/*
 * Connects a local broadcast, whose action is the waiter's id, to an Observable. sendPush
 * broadcasts a push string, and awaitPush emits LoadingEvent followed by SuccessEvent with the
 * push, or ErrorResult when the push is null. Optionally, if nothing arrives within 20 seconds, it
 * records an analytics interaction and sends two heartbeat broadcasts. The overall timeout is in
 * seconds, and any stream error becomes ErrorResult 20001 after a timeout report. The receiver and
 * timer are released on receipt, dispose or error.
 */
package app.ui

import app.ui.ResourceStrings.getString
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.Observable
import app.ui.Disposable
import java.util.concurrent.TimeUnit

/**
 * The id serves as the broadcast action for both sending and filtering, so sender and waiter must
 * use the same id.
 */
open class PushWaiter(
    val context: Context,
    val id: String) : CachePolicy() {

    fun sendPush(push: String?) {
        val intent = Intent(id)
        intent.putExtra("PUSH_EXTRA", push)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    open fun awaitPush(timeout: Long, shouldSchedule: Boolean): Observable<ResultEvent> {
        // Kept outside create so doOnDispose and onErrorReturn can reach them. They are shared by
        // every subscription to the returned Observable, and once the timer is set no further
        // timer is scheduled.
        var receiver: BroadcastReceiver? = null
        var heartbeatResetTimer: Disposable? = null

        return Observable.create<ResultEvent> { emitter ->
            emitter.onNext(LoadingEvent())

            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Unregisters on the first broadcast, so only one push is handled per
                    // registration.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)

                    val push = intent.extras?.getString("PUSH_EXTRA")
                    if(push != null) {
                        // The timer subscription reads as disposed once it has fired and
                        // completed, so a push arriving after the heartbeat is recorded as solved;
                        // otherwise the pending timer is cancelled.
                        if(heartbeatResetTimer?.isDisposed == true) {
                            putPushAnalyticsInteraction(
                                    getString(R.string.notify_tech_issue_failed_message1),
                                    getString(R.string.notify_push_issue_solved_title))
                        } else {
                            heartbeatResetTimer?.dispose()
                        }
                        emitter.onNext(SuccessEvent(push))
                        emitter.onComplete()
                    } else {
                        // A broadcast without the extra cancels the timer, logs a warning with the
                        // service id and ends with ErrorResult.
                        heartbeatResetTimer?.dispose()
                        val extras = TextTemplate.from("Security - Push received by service {service} is null.")
                                .put("service", id).format().toString()
                        CrashReporter.log(extras, LogLevel.WARNING)

                        emitter.onNext(ErrorResult())
                        emitter.onComplete()
                    }
                }
            }
            receiver?.let {
                LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter(id))
            }

            // Sends the heartbeat broadcasts if no push arrived within 20 seconds
            if (heartbeatResetTimer == null && shouldSchedule) {
                // Fires once, on the secondary scheduler. It never fires when timeout is shorter,
                // for example 15 seconds, because the error path disposes it first.
                heartbeatResetTimer = Observable.timer(20, TimeUnit.SECONDS, ServiceLocator.getSecondaryScheduler())
                        .subscribe{
                            putPushAnalyticsInteraction(
                                    getString(R.string.notify_tech_issue_failed_message1),
                                    getString(R.string.notify_push_issue_failed_title))

                            context.sendBroadcast(Intent("com.google.android.intent.action.GTALK_HEARTBEAT"))
                            context.sendBroadcast(Intent("com.google.android.intent.action.MCS_HEARTBEAT"))
                        }
            }
        }
            .timeout(timeout, TimeUnit.SECONDS)
            .doOnDispose {
                // Unregistering a receiver that onReceive already removed has no effect in
                // LocalBroadcastManager, so this cleanup can also run after a push.
                receiver?.let {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                }
                heartbeatResetTimer?.dispose()
            }
            .onErrorReturn {
                // Catches the TimeoutException and any other upstream error alike; all of them are
                // reported as a push timeout and mapped to return code 20001.
                receiver?.let {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                }
                heartbeatResetTimer?.dispose()
                reportTimeout(id)
                ErrorResult(returnCode = 20001)
            }
    }

    /**
     * Sends one crash-report event, then three analytics interactions with the same message: one
     * with no action, one with the network type and one with the operator.
     */
    private fun reportTimeout(id: String) {
        val message = TextTemplate.from("Security - Push reception timeout for service {service}.")
                .put("service", id).format().toString()

        val networkType = TextTemplate.from(R.string.push_extra_network_type)
                .put("network", NetworkUtils.getNetworkType()).format().toString()

        val operator = TextTemplate.from(R.string.push_extra_operator)
                .put("operator", NetworkUtils.getOperatorName()).format().toString()

        CrashReporter.reportEvent(message, event = SecurityEvent.PUSH_TIMEOUT)

        putPushAnalyticsInteraction(getString(R.string.notify_push_issue_failed_message1))
        putPushAnalyticsInteraction(getString(R.string.notify_push_issue_failed_message1), networkType)
        putPushAnalyticsInteraction(getString(R.string.notify_push_issue_failed_message1), operator)
    }

    /**
     * A null action is sent as an empty string.
     */
    private fun putPushAnalyticsInteraction(message: String, action: String? = null) {
        AnalyticsTracker.trackEvent(getString(R.string.goal_push_issue), message, action ?: "")
    }
}

/*
 * Gets the Firebase messaging token as a one-event Observable. The token request runs on a
 * separately named Firebase app that uses the app's own sender id. It emits a SuccessEvent with
 * the token or an ErrorResult, then completes. If nothing arrives within 30 seconds, the stream
 * switches to an unavailable error instead.
 */
package app.ui

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit

object FirebaseTokenSource : PushTokenSource
{
    // Copies the default FirebaseApp's options and overrides only the GCM sender id. The default
    // app must already exist when this object first loads.
    private val options = FirebaseOptions.Builder(FirebaseApp.getInstance().options).setGcmSenderId(Res.getString(value = R.string.sender_id)).build()
    private val messaging = FirebaseApp.initializeApp(AccountRepository.getContext(),options, Res.getString(value = R.string.nomo_app_nomo)).get(FirebaseMessaging::class.java)
    private val timeoutSeconds = 30L

    val platform : Platform
        get() = Platform.ANDROID

    fun fetchPushToken() : Observable<ResultEvent> { return Observable.create<ResultEvent> { requestToken(it) }.timeout(timeoutSeconds, TimeUnit.SECONDS) { emitUnavailable(it) }}

    private fun requestToken(emitter: ResultEmitter<ResultEvent>)
    {
        // Exceptions thrown while starting the request become an ErrorResult here. Failures of the
        // task itself are handled in deliverTokenResult.
        try { messaging.token.addOnCompleteListener { deliverTokenResult(emitter,it) } }
        catch (ex: Exception) { emitter.onNext(ErrorResult(ex, returnMessage = Res.getString(value = R.string.Unable_complete_this_ope))); emitter.onComplete() }
    }

    private fun deliverTokenResult(emitter: ResultEmitter<ResultEvent>,task: Task<String>)
    {
        if (!task.isSuccessful)
        { emitter.onNext(ErrorResult(task.exception, returnMessage = Res.getString(value = R.string.Unable_complete_this_ope))) }
        else
        { emitter.onNext(SuccessEvent(task.result)) }
        // Completing right after the single event stops the timeout from firing later.
        emitter.onComplete()
    }

    // Fallback used when no token arrives before the timeout
    private fun emitUnavailable(observer: io.reactivex.Observer<in ResultEvent>)
    { observer.onNext(ErrorResult(returnMessage = Res.getString(value = R.string.Unable_complete_this_ope))); observer.onComplete() }

}

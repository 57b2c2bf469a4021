/*
 * Process-wide event bus on a PublishSubject. post pushes any event. observeKey yields only String
 * events equal to the key and shares one upstream subscription. watchKey wraps an observable's
 * items as SuccessEvent under a RequestId built from the key.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventBus {

    private val subject: PublishSubject<Any> = PublishSubject.create()

    fun post(event: Any) = subject.onNext(event)

    /**
     * A PublishSubject does not replay, so keys posted before subscribing are missed.
     */
    fun observeKey(key: String): Observable<String> = subject.ofType(String::class.java)
        .filter { it == key }
        .hide()
        .share()

    fun Observable<*>.watchKey(key: String): ReactiveRequest {
        val requestId = RequestId(key)
        val successEvents = this.map { SuccessEvent(it) }
        return ReactiveRequest(requestId, successEvents)
    }
}

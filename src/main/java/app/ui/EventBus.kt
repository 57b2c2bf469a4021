package app.ui

import app.ui.LN
import app.ui.Ml
import app.ui.Mm
import app.ui.NR

object EventBus {

    private val subject: NR<Any> = NR.AuX()

    /**
     * Any object can be posted.
     */
    fun post(event: Any) = subject.onNext(event)

    /**
     * The lambda passes only strings equal to key.
     */
    fun observeKey(key: String): LN<String> = subject.Aux(String::class.java)
        .Aux(Ml<String> { it == key })
        .Aux()
        .AUx()

    fun LN<*>.watchKey(key: String): ReactiveRequest {
        val requestId = RequestId(key)
        val successEvents = this.Aux(Mm<Any, SuccessEvent> { SuccessEvent(it) })
        return ReactiveRequest(requestId, successEvents)
    }
}

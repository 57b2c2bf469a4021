package app.ui

import java.util.concurrent.TimeUnit

/**
 * A transaction already handled on this device, as ViewHelpers.OperationHistory stores it (Gson,
 * under PAST_OPERATIONS_KEY): its id and when it was recorded. Entries drop out of the history
 * once they are older than [LIFETIME_MILLIS].
 */
class PastOperation(val id: String?) {

    private val recordedAt: Long = System.currentTimeMillis()

    fun isExpired(): Boolean = System.currentTimeMillis() - recordedAt > LIFETIME_MILLIS

    private companion object {
        /** How long a handled transaction is remembered (one day). */
        val LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}

package app.ui

import java.io.Serializable

/**
 * Keys and transaction id returned when a PIN update starts.
 */
class PinUpdateInitResult : Serializable {
    var asymKey: String? = null
    var hashedAsymKey: String? = null
    var transactionValidationId: String? = null
}

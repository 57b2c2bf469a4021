package app.ui

import java.io.Serializable

/**
 * A transaction the user confirms on this device, as the securing and find-transactions services
 * describe it: ids, type, label, nonce, the data entries shown to the user and the attestation
 * result sent along with the confirmation.
 */
class Transaction : Serializable {
    var transactionId: String? = null
    var validationTransactionId: String? = null
    var transactionType: String? = null
    var transactionLabel: String? = null
    var transactionNonce: String? = null
    var transactionValidationRouteUrl: String? = null
    var canBiometricsBeUsed: Boolean = false
    var data: ArrayList<TransactionData>? = null
    var safetynet: String? = null
}

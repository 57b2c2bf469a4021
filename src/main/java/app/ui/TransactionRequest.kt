/*
 * Bundles a transaction, its validation channel, uniqueId and securing request result.
 */
package app.ui

data class TransactionRequest(
    val transaction: Transaction,
    val channel: ValidationChannel,
    val uniqueId: String,
    val securingRequestResult: SecuringRequestResult
)

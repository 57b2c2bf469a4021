/*
 * Pairs a Transaction with the uniqueId it belongs to.
 */
package app.ui

data class TransactionRef(
    val transaction: Transaction,
    val uniqueId: String
)

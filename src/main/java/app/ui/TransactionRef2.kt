/*
 * Pairs a transaction with a unique id string.
 */
package app.ui

data class TransactionRef2(

    val transaction: Transaction,
    val uniqueId: String
)

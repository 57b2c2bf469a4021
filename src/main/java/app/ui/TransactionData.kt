package app.ui

import java.io.Serializable

/** One entry of a transaction's data: its code, value and the description shown to the user. */
class TransactionData : Serializable {
    var code: String? = null
    var value: String? = null
    var description: String? = null
}

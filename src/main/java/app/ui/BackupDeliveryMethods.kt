package app.ui

import java.io.Serializable

/**
 * The backup delivery choices: those usable within the transaction and those outside of it.
 */
class BackupDeliveryMethods : Serializable {
    var backupDeliveryTitle: String? = null
    var inTransactionMethods: InTransactionMethods? = null
    var outTransactionMethods: OutTransactionMethods? = null
}

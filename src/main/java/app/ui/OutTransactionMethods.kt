package app.ui

import java.io.Serializable

/**
 * The backup delivery method that ends the current transaction.
 */
class OutTransactionMethods : Serializable {
    var backupDeliveryMethod: BackupDeliveryMethod? = null
}

package app.ui

import java.io.Serializable

/**
 * Backup delivery methods that can be used without leaving the transaction.
 */
class InTransactionMethods : Serializable {
    var inTransactionMethodsTitle: String? = null
    var backupInputHiddenKey: String? = null
    var backupDeliveryMethodsTab: ArrayList<BackupDeliveryMethod>? = null
}

package app.ui

import java.io.Serializable

/**
 * Another way of delivering the code, offered when the main one is not available.
 */
class BackupDeliveryMethod : Serializable {
    var method: Delivering.DeliveringMethod? = null
    var desc: String? = null
    var obfuscatedCoordinate: String? = null
    var backupInputHiddenValue: String? = null
}

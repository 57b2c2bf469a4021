package app.ui

/**
 * Shared working state of the string ciphers in ServiceWorkflows, DeviceInfoReporter and
 * PeerVerificationChecker: callers hold [lock] while they use the position and block fields.
 * Only the state lives here; the cipher's round functions are not part of this class.
 */
object CipherState {
    @JvmField
    val lock = Any()
    @JvmField
    var index = 0
    @JvmField
    var counter = 0
    @JvmField
    var left = 0
    @JvmField
    var right = 0
    @JvmField
    var blockIndex = 0
    @JvmField
    var blockLeft = 0
    @JvmField
    var blockRight = 0
}

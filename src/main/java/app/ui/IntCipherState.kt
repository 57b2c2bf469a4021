package app.ui

/**
 * Working state of PinSource's key-name cipher: callers hold [lock] while they use [index], the
 * position of the char being transformed. Only the state lives here, not the cipher.
 */
object IntCipherState {
    @JvmField
    val lock = Any()
    @JvmField
    var index = 0
}

package app.ui

/**
 * Holds a pin code with the uniqueId it belongs to.
 */
data class PinCodeEntry(
    val uniqueId: String,
    @JvmField val pinCode: String
)

package app.ui

/**
 * Response of the PIN update initialisation.
 */
class PinUpdateEnvelope : ResponseWrapper<PinUpdateInitResult>() {

    var pinUpdateInitResult: PinUpdateInitResult? = null

    val initResult: PinUpdateInitResult?
        get() = pinUpdateInitResult
}

package app.ui

import java.io.Serializable

/**
 * Answer of the certificate-pins request: whether pins are now available.
 */
class PinsResponse(val hasPins: Boolean?) : Serializable

package app.ui

/**
 * Answer of the certificate-pins request, as [PinSource] emits it: whether pinning was activated
 * by the pins fetched (null when the answer carried none).
 */
typealias PinsResponse = OptionalFlag

val PinsResponse.hasPins: Boolean?
    get() = value

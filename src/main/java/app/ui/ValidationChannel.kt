package app.ui

/**
 * Channel through which a transaction is validated (push notification or web service).
 */
typealias ValidationChannel = ValidationRequest.ValidationChannel

package app.ui

/**
 * Response of the identification ticket request.
 */
class TicketEnvelope : BaseResponse() {
    var ticketData: TicketData? = null
}

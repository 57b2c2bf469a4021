package app.ui

import java.io.Serializable

/**
 * Identification ticket: the ticket, the address that consumes it, and the logout address.
 */
class TicketData(val ticketId: String?, val url: String?, val logoutUrl: String?) : Serializable

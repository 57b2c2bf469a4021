package app.ui

import java.io.Serializable

/**
 * Data of an OAuth2 authorisation request checked before login: the calling client, the consent
 * texts and the users the server already pre-authenticated (keyed by user id).
 */
data class OAuthPrecheck(
        val client: Client? = null,
        val consentTitle: String? = null,
        val consentText: String? = null,
        val identificationOrigin: String? = null,
        val loginScaMode: String? = null,
        val userPreAuthenticatedData: HashMap<String, PreAuthenticatedUser>? = null,
        /** Only the saved users enrolled for reinforced login may take part. */
        val isReinforcedLoginRequired: Boolean = false,
        /** Read-only mode: the login screen adds no identification or help buttons. */
        val isReadOnlyAuthenticationMode: Boolean = false,
        /** The pre-authenticated user logs in with its ticket instead of credentials. */
        val isTicketAuthentication: Boolean = false,
        /** The application opened once the user is signed in; its url gets the link's query parameters. */
        val postAuthenticationApplication: PostAuthenticationApplication? = null
) : Serializable {

    data class PostAuthenticationApplication(var url: String? = null) : Serializable

    /** The application asking for the authorisation. */
    data class Client(val name: String? = null, val logoBase64: String? = null) : Serializable

    data class PreAuthenticatedUser(val ticketConsumerParameters: TicketConsumerParameters? = null) : Serializable

    /** Ticket letting the pre-authenticated user log in without credentials. */
    data class TicketConsumerParameters(val ticket: String? = null, val webfarmOrigin: String? = null) : Serializable
}

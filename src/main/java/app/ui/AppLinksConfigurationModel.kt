package app.ui

/**
 * The app links service's answer for a universal link (JSON read by Gson): the OAuth2 client
 * asking, and the application to continue to once the user is signed in.
 */
class AppLinksConfigurationModel(
    val client: OAuthPrecheck.Client? = null,
    val postAuthenticationApplication: OAuthPrecheck.PostAuthenticationApplication? = null
)

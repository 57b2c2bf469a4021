package app.ui

import android.net.Uri

/**
 * Builds the OAuth2 redirection that hands an error back to the application which asked for the
 * authorisation.
 */
class OAuth2RedirectBuilder {

    /**
     * The `redirect_uri` of the authorisation request ([parameters]) with the OAuth2 `error`,
     * `error_description` and the request's `state`; null when the request gave no redirect URI.
     * [result] and [precheckData] are the failed login and the pre-checked request it answers.
     */
    fun buildUri(result: ErrorResult, precheckData: AuthRequest, error: OAuth2Error, parameters: HashMap<String, Any>): Uri? {
        val redirectUri = parameters["redirect_uri"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
        val builder = Uri.parse(redirectUri).buildUpon().appendQueryParameter("error", error.error)
        (error.description ?: result.returnMessage)?.let { builder.appendQueryParameter("error_description", it) }
        parameters["state"]?.let { builder.appendQueryParameter("state", it.toString()) }
        return builder.build()
    }
}

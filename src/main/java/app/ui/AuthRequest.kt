package app.ui

/**
 * The OAuth2 request checked before login, as carried in the EXTRA_OAUTH2_PRECHECK_DATA intent
 * extra; callers read the same extra as [OAuthPrecheck].
 */
typealias AuthRequest = OAuthPrecheck

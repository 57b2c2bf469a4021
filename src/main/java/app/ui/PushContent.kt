package app.ui

import java.io.Serializable

/**
 * Data of a security push handed to the push registration screen: the user it is for and the
 * route that validates its transactions.
 */
class PushContent(val uniqueId: String?, val routeUrl: String?) : Serializable

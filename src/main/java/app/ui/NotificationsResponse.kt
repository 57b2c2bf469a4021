package app.ui

import java.io.Serializable

/**
 * Notifications of one feed source.
 */
class NotificationsResponse(val items: ArrayList<Notification>) : Serializable

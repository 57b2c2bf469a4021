/*
 * Serializable value holding an analytics event's category, action and label strings.
 */
package app.ui

import java.io.Serializable

data class AnalyticsEvent(val category: String, val action: String, val label: String) : Serializable

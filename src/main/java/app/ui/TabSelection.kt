/*
 * Serializable holder pairing a tab's SpidItem with its LinkedView source and selection flag.
 */
package app.ui

import java.io.Serializable

data class TabSelection(
    var source: LinkedView? = null,
    var tabItem: SpidItem? = null,
    var selected: Boolean = false
): Serializable

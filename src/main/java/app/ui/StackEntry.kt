package app.ui

import java.io.Serializable

/**
 * One screen in a navigation stack: its navigation id and the ids it was last opened with.
 */
class StackEntry(val navigationId: String, var ids: List<String>? = null) : Serializable

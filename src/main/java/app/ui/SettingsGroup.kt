package app.ui

/**
 * A settings section built by [SettingsStreams]: an optional title over its rows.
 */
class SettingsGroup(private val title: String? = null, val items: List<Any?>) : SettingsCategory {
    override fun getTitle(): String? = title

    override fun getEntries(): List<Any?> = items
}

package app.ui

/**
 * One titled section of a settings screen and the rows it lists.
 */
interface SettingsCategory {
    fun getTitle(): String?

    fun getEntries(): List<Any?>
}

package app.ui

import java.io.Serializable

/**
 * A titled section of the profile menu and its entries.
 */
class MenuSection(val title: String?, val entries: List<MenuItem4>) : Serializable

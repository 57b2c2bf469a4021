package app.ui

/**
 * The theme a SPID screen is shown with is a [ThemeId]; this name is the same type.
 */
typealias ContentTheme = ThemeId

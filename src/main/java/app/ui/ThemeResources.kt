package app.ui

/**
 * Theme resources read by index from the app theme attributes.
 */
typealias ThemeResources = ThemeAttributeReader

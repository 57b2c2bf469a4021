package app.ui

/**
 * The cell a SPID list shows while its next content loads (view type -1503); the app's
 * configuration builds it where the library's default is the same loading cell.
 */
typealias ContentView = LoadingCellView

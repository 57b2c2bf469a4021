package app.ui

/**
 * The loading row of the lists is a [LoadingCellView]; this name is the same type.
 */
typealias LoadingView = LoadingCellView

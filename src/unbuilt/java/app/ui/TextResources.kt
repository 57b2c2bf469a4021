package app.ui

/**
 * The text of a string resource id, read from the application's resources.
 */
fun Int.toText(): String = App.getContext().getString(this)

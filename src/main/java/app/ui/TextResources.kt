package app.ui

/**
 * The text of a string resource id, read from the application's resources.
 */
fun Int.toText(): String = App.getContext().getString(this)

/** The text of a string resource id, same as [toText]. */
fun Int.string(): String = toText()

/** The text of a string resource id, same as [toText]. */
fun Int.getString(): String = toText()

/** The text of the string resource [resId], for code that has no context of its own at hand. */
@JvmName("stringOf")
fun getString(resId: Int): String = resId.toText()

/** The text of a string resource id in the app's current language, same as [toText]. */
fun Int.toLocalizedString(): String = toText()

/** The text of the string resource [resId] in the app's current language. */
fun localizedString(resId: Int): String = resId.toText()

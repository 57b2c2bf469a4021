package app.ui

/**
 * Text checks for the Java code.
 */
object StringChecks {

    /** Whether [text] contains [other], ignoring case when [ignoreCase] is set. */
    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}

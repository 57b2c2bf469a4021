package app.ui

/**
 * Parses raw text into a value that can be formatted, or null when the text is not one.
 */
interface NumberFactory {
    fun parse(rawValue: String?): FormattableValue?
}

/*
 * Wraps Kotlin standard string functions as static methods for Java callers. The null-tolerant
 * checks treat a null text as containing nothing and starting with nothing, and count two nulls as
 * equal. The other functions need non-null text.
 */
package app.ui

import java.util.Locale

/** Null-safe string comparisons and small conversions. */
object StringUtils {
    /**
     * Case is ignored only when ignoreCase is true. Two nulls are equal, but a null and a non-null
     * string are not.
     */
    @JvmStatic
    fun equalsIgnoreCase(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun contains(text: String?, part: String, ignoreCase: Boolean): Boolean = text?.contains(part, ignoreCase) == true

    @JvmStatic
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean = text?.startsWith(prefix, ignoreCase) == true

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The number the text holds, or null when it is not an integer. */
    @JvmStatic
    fun toInteger(text: String): Int? = text.trim().toIntOrNull()

    @JvmStatic
    fun replace(text: String, old: String, new: String): String = text.replace(old, new)

    @JvmStatic
    fun substringBefore(text: String, delimiter: String): String = text.substringBefore(delimiter)

    /**
     * Splits at any of the delimiters, and neighbouring delimiters give empty pieces: "a,,b" split
     * on "," gives "a", "" and "b".
     */
    @JvmStatic
    fun split(text: String, delimiters: Array<String>): List<String> = text.split(*delimiters)

    /** Pieces of [size] characters, the last one possibly shorter. */
    @JvmStatic
    fun chunked(text: CharSequence, size: Int): List<String> = text.chunked(size)

    /**
     * Only a lowercase first character changes, to title case in the given locale. "éclair"
     * becomes "Éclair", while "1abc" stays the same.
     */
    @JvmStatic
    fun capitalize(text: String, locale: Locale): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
}

package app.ui

/**
 * Reduces an IBAN to its domestic account part: blanks are removed and the four leading
 * characters (country code and check digits) are dropped, leaving bank, branch, account and key.
 */
object StringNormalizer {
    @JvmStatic
    fun normalize(iban: String): String = iban.filterNot { it.isWhitespace() }.drop(4)
}

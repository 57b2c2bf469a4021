/*
 * Turns a trailing currency code in formatted amount text into the symbol that java.util.Currency
 * gives for the default locale.
 */
package app.ui

import java.util.Currency

class CurrencyFormatter4 {
    companion object Formatter {

        /**
         * Only a text whose trimmed form ends in EUR changes. For example, "12,00 EUR" loses its
         * last EUR and becomes "12,00 " followed by the euro symbol. Any other text comes back
         * untouched and untrimmed.
         */
        fun withEuroSymbol(text: String): String {
            val code = text.trim().takeLast(3)
            return try {
                if (code == "EUR") {
                    val currency = Currency.getInstance(code)
                    cutLast(text.trim(), code) + currency.symbol
                } else {
                    text
                }
            } catch (e: IllegalArgumentException) {
                text
            }
        }
        fun formatWithSymbol(text: String, currency: Currency): String {
            // For non-euro currencies, the last occurrence of the code becomes the symbol, so "5
            // USD" ends with the USD symbol. Euro text is returned unchanged.
            return if (currency.currencyCode != "EUR") {
                replaceLast(text, currency.symbol, currency.currencyCode)
            } else {
                text
            }
        }

        /** [text] without the last occurrence of [suffix]. */
        private fun cutLast(text: String, suffix: String): String {
            val i = text.lastIndexOf(suffix)
            return if (i < 0) text else text.removeRange(i, i + suffix.length)
        }

        /** [text] with the last occurrence of [target] replaced by [replacement]. */
        private fun replaceLast(text: String, replacement: String, target: String): String {
            val i = text.lastIndexOf(target)
            return if (i < 0) text else text.replaceRange(i, i + target.length, replacement)
        }
    }
}

package app.ui

import java.util.Currency

/**
 * Places the currency symbol after a formatted amount part, set apart by a non-breaking space.
 */
object CurrencySymbolFormatter {

    /**
     * [text] without any symbol of [currency] and surrounding blanks, followed by the symbol;
     * just the symbol when nothing else is left, e.g. ",50 €" gives ",50\u00A0€" and "€" gives "€".
     */
    @JvmStatic
    fun formatWithSymbol(text: String, currency: Currency): String {
        val rest = text.replace(currency.symbol, "").trim { it.isWhitespace() || it == '\u00A0' || it == '\u202F' }
        return if (rest.isEmpty()) currency.symbol else "$rest\u00A0${currency.symbol}"
    }
}

/*
 * Splits an Amount2 into two display parts: the whole units truncated toward zero, and the
 * fractional digits with or without the currency symbol. Both formats are shared default-locale
 * currency instances whose currency is reassigned on each call, so each call must set the currency
 * before formatting.
 */
package app.ui

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.abs

object CurrencyFormatter {

    private val integerFormat = lazy {
        NumberFormat.getCurrencyInstance().apply {
            // DOWN with no fraction digits truncates, so 12.99 keeps only the 12 part and -12.99
            // keeps -12.
            roundingMode = RoundingMode.DOWN
            maximumFractionDigits = 0
            maximumIntegerDigits = Int.MAX_VALUE
        }
    }

    private fun getIntegerFormat() = integerFormat.value

    private val symbolOnlyFormat = lazy {
        NumberFormat.getCurrencyInstance().apply {
            // With no integer digits only the fraction shows, so 12.34 keeps just its .34 part.
            maximumIntegerDigits = 0
        }
    }

    private fun getSymbolFormat() = symbolOnlyFormat.value

    // true if the default currency format shows the symbol within the formatted amount
    private val symbolPrefixed = lazy {
        // This is computed once, on first use, from whatever currency the integer format holds at
        // that moment.
        val pounds = Amount2(1.0, "EUR")
        getIntegerFormat().currency?.let { currency ->
            getIntegerFormat().format(pounds.amount).contains(currency.symbol)
        } ?: false
    }

    private fun isSymbolPrefixed() = symbolPrefixed.value

    fun formatWholeAmount(amount: Amount2): String {
        // Matches a run of spaces, tabs or Unicode space characters at the very start or the very
        // end, so separators inside the amount stay intact.
        val wspace = "(^[ \\t\\xA0\\u1680\\u180e\\u2000-\\u200a\\u202f\\u205f\\u3000]*)|" +
            "([ \\t\\xA0\\u1680\\u180e\\u2000-\\u200a\\u202f\\u205f\\u3000]*$)"

        getIntegerFormat().currency = Currency.getInstance(amount.currency)

        return (if (isSymbolPrefixed()) {
            getIntegerFormat().format(amount.amount)
        } else {
            getIntegerFormat().format(amount.amount)
                .replace(getIntegerFormat().currency?.symbol.orEmpty(), "")
                .replace(wspace.toRegex(), "")
        })
    }

    fun formatWithFraction(amount: Amount2): String? {
        val currency = Currency.getInstance(amount.currency)
        val value = amount.amount

        val abs = abs(value)
        getSymbolFormat().currency = currency
        getSymbolFormat().maximumFractionDigits = currency.defaultFractionDigits

        // Currencies without minor units have no fraction part, and the result is null when the
        // symbol already appears in the whole part.
        if (currency.defaultFractionDigits == 0) {
            if (isSymbolPrefixed()) {
                return null
            } else {
                return CurrencySymbolFormatter.formatWithSymbol(currency.symbol, currency)
            }
        }

        return if (isSymbolPrefixed()) {
            getSymbolFormat().format(abs).replace(currency.symbol, "")
        } else {
            CurrencySymbolFormatter.formatWithSymbol(getSymbolFormat().format(abs), currency)
        }
    }
}

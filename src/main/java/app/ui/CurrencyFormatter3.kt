/*
 * Formats Amount2 values as currency text and returns null for any other value type. Each call
 * starts from a DecimalFormat for the optional locale, applies the feature-flag prefix edits, then
 * the amount's currency code, then the subclass pattern.
 */
package app.ui

import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

/**
 * Format value as currency
 */
abstract class CurrencyFormatter3(open val locale: Locale? = AppContext.locale) : ValueFormatter
{

    private val currencySymbol by lazy { Res.getString(R.string.currency_symbol) }


    protected open fun createCurrencyFormat(): DecimalFormat =
            (if(locale == null) DecimalFormat.getCurrencyInstance() else DecimalFormat.getCurrencyInstance(locale)) as DecimalFormat


    override fun format(value: Any, vararg entityName: String): String?
    {
        if(value !is Amount2)return null

        val formatter = createCurrencyFormat()

        // Drop the space between the minus sign or currency symbol and the amount
        if(FeatureFlags.compactPrefixes())
        {
            val negativeSymbol = formatter.decimalFormatSymbols.minusSign.toString()
            // Removes one space or no-break space after the minus sign, so a prefix of minus then
            // space becomes just the minus.
            formatter.negativePrefix = formatter.negativePrefix.replace("[$negativeSymbol][ \u00A0]".toRegex(), negativeSymbol)

            formatter.positivePrefix = formatter.positivePrefix.replace("[$currencySymbol][ \u00A0]".toRegex(), currencySymbol)
        }

        val currency = value.currency
        if(currency != null && currency.length >0)
            formatter.currency = Currency.getInstance(currency)
        else
        {
            // Without a currency code both symbols are blanked so no unit is printed, and the
            // final trim drops any spacing left around the number.
            val ds = formatter.decimalFormatSymbols
            ds.currencySymbol = ""
            ds.internationalCurrencySymbol = ""
            formatter.decimalFormatSymbols = ds
        }
        formatter.applyPattern(pattern)

        return formatter.format(value.amount).trim()
    }

    abstract val pattern: String
}

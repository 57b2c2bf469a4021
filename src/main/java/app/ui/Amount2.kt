package app.ui

import java.io.Serializable
import java.util.Currency

/**
 * An amount of money with its ISO currency code (null when the amount has none).
 */
class Amount2(val amount: Double, val currency: String?) : FormattableValue(), SignState, Serializable {

    override val isNegative: Boolean
        get() = amount < 0

    override val isPositive: Boolean
        get() = amount > 0

    override val isNull: Boolean
        get() = amount == 0.0

    /** Which signs of an amount are shown in colour. */
    enum class AmountFormat {
        DEFAULT, ONLY_POSITIVE, ONLY_NEGATIVE
    }

    /** The amount formats under the name the item mappers use. */
    object Sign {
        @JvmField
        val ONLY_POSITIVE = AmountFormat.ONLY_POSITIVE
    }

    companion object {

        /** The amount with the decimal_format pattern and the currency symbol. */
        @JvmField
        val SIGNED_SYMBOL_AMOUNT_FORMATTER: ValueFormatter2 = ResourcePatternFormatter()

        /** The amount with the decimal_format2 pattern followed by the currency code. */
        @JvmField
        val UNSIGNED_AMOUNT_FORMATTER: ValueFormatter2 = CurrencyFormatter2()

        /** The amount as [UNSIGNED_AMOUNT_FORMATTER] writes it, with the currency symbol in place of its code. */
        @JvmField
        val SYMBOL_AMOUNT_FORMATTER: ValueFormatter2 = ValueFormatter { value, _ ->
            (value as? Amount2)?.let { replaceCurrencyWithSign(UNSIGNED_AMOUNT_FORMATTER.format2(it)) }
        }

        /** As [SYMBOL_AMOUNT_FORMATTER], without a zero fraction ("12,00€" gives "12€"). */
        @JvmField
        val SHORT_SYMBOL_AMOUNT_FORMATTER: ValueFormatter2 = ValueFormatter { value, _ ->
            SYMBOL_AMOUNT_FORMATTER.format2(value)?.replace(Regex("[.,]0+(?=\\D*$)"), "")
        }

        /** The whole part of the amount only, with the currency symbol ("12,99€" gives "12€"). */
        @JvmField
        val COMPACT_SYMBOL_AMOUNT_FORMATTER: ValueFormatter2 = ValueFormatter { value, _ ->
            (value as? Amount2)?.let { SHORT_SYMBOL_AMOUNT_FORMATTER.format2(Amount2(kotlin.math.truncate(it.amount), it.currency)) }
        }

        /** Reads amounts such as "12,50" or "12,50EUR"; null when [value] is not one. */
        @JvmStatic
        fun parse(value: String?): Amount2? = AmountParser().parseAmount(value)

        /** Replaces a trailing ISO currency code in [text] with the currency's symbol. */
        @JvmStatic
        fun replaceCurrencyWithSign(text: String?): String? {
            if (text == null || text.length < 3) return text
            val code = text.takeLast(3)
            val currency = try {
                Currency.getInstance(code)
            } catch (e: IllegalArgumentException) {
                return text
            }
            return text.dropLast(3) + currency.getSymbol(AppContext.getLocale())
        }
    }
}

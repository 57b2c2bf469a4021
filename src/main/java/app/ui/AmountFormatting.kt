package app.ui

/**
 * Formats amounts for display.
 */
object AmountFormatting {

    /** The amount as [formatter] writes it, or null when the formatter does not handle it. */
    @JvmStatic
    fun format(amount: Amount2, formatter: ValueFormatter2): CharSequence? = formatter.format2(amount)
}

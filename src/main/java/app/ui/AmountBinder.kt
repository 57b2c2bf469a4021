package app.ui

/**
 * A text view that shows amounts: it formats the amount it is given, and is told when plain text
 * is set instead.
 */
interface AmountBinder {
    fun setAmount(amount: SignState?, format: Amount2.AmountFormat?)

    fun onTextSet(text: CharSequence?)
}

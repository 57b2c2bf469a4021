/*
 * DateField variant that only swaps the default formatter for an hour-minute one; the chooser,
 * value and listener work as in DateField.
 */
package app.ui

open class TimeField(
    inputId: Int,
    dateChooser: (date: DateValue?, finish: (date: DateValue) -> Unit) -> Unit,
    _value: DateValue? = null,
    title: String? = null,
    listener: ((DateValue) -> Unit)? = null,
    formatter: ValueFormatter2 = DateValue.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER,
) : DateField(inputId, dateChooser, _value, title, listener, formatter)

package app.ui

/**
 * Date format a SPID date field may require (Requirement DATE_FORMAT): one of the date picker's
 * display modes, named as the value.
 */
typealias DatePattern = DatePickerDialog.DisplayMode

/*
 * Turns raw text into a ParsedPhoneNumber for a fixed region. It returns null, instead of
 * throwing, when the input is null or raises a NumberParseException.
 */
package app.ui

import com.google.i18n.phonenumbers.NumberParseException

internal class PhoneNumberParser(private val region: String = AppContext.locale.country) : NumberFactory
{
    override fun parse(rawValue: String?): FormattableValue? =
            parseOrNull(rawValue)

    fun parseOrNull(phoneNumberAsString: String?): ParsedPhoneNumber? =
        if (phoneNumberAsString == null)
            null
        else try
        {
            ParsedPhoneNumber(phoneNumberAsString, region)
        }
        catch (e: NumberParseException)
        {
            null
        }
}

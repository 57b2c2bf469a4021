/*
 * Holds a phone number that libphonenumber parses once at construction, against a region that
 * defaults to the app locale's country. Every query property asks the PhoneNumberUtil singleton
 * again instead of caching the answer.
 */
package app.ui

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.io.Serializable

class ParsedPhoneNumber(
	phoneNumberAsString: String,
	region: String = AppContext.locale.country)
		: FormattableValue(), Serializable
{
	// Throws NumberParseException for unparseable text, and parseOrNull turns that into null.
	val phoneNumber: Phonenumber.PhoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumberAsString, region)

	// True for MOBILE numbers and for FIXED_LINE_OR_MOBILE numbers, whose type the library cannot
	// tell apart.
	val isMobile
		get() = PhoneNumberUtil.getInstance().getNumberType(phoneNumber).let { numberType ->
			numberType == PhoneNumberUtil.PhoneNumberType.MOBILE
				|| numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
		}

	val isValid
		get() = PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)

	// Only a length-based plausibility check, looser than isValid.
	val isPossible
		get() = PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber)

	fun belongsToCurrentEiApplicationLocaleCountry(): Boolean =
		PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, AppContext.locale.country)

	fun belongsToLocale(iso31661Alpha2Locale: String): Boolean =
		PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, iso31661Alpha2Locale)

    companion object
    {
		fun parseOrNull(phoneNumberAsString: String, region: String = AppContext.locale.country): ParsedPhoneNumber? =
			PhoneNumberParser(region).parseOrNull(phoneNumberAsString)
    }
}

/*
 * Shared formatters that render a ParsedPhoneNumber in national or international form and then
 * strip characters to get digit-only variants. The public ones are mutable fields that callers can
 * swap globally, while the plain international one is reachable only through the read-only
 * formatter property.
 */
package app.ui

import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneFormatters
{
	// Each formatter ignores entityName. The dialing variant keeps digits and the plus sign, then
	// replaces the plus with 00, so +1 645 678 123 becomes 001645678123.
	companion object
	{
		/**
		 * (645) 678 123
		 */
        @JvmField
        var nationalFormatter = ValueFormatter { value, entityName ->
            PhoneNumberUtil.getInstance()
                .format((value as? ParsedPhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        }

		// Keeps only the digits of the national form, so (645) 678 123 becomes 645678123.
		@JvmField
		var nationalDigits = ValueFormatter { value, entityName ->
			PhoneNumberUtil.getInstance()
				.format((value as? ParsedPhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
				.replace("[^\\d]".toRegex(), "")
		}

		/**
		 * +1 645 678 123
		 */
		private val internationalFormatter = ValueFormatter { value, entityName ->
			PhoneNumberUtil.getInstance()
				.format((value as? ParsedPhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
		}

		/**
		 * +1645678123
		 */
		@JvmField
		var internationalPlusDigits = ValueFormatter { value, entityName ->
			PhoneNumberUtil.getInstance()
				.format((value as? ParsedPhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
				.replace("[^\\d+]".toRegex(), "")
		}

		/**
		 * 001645678123
		 */
		@JvmField
		var internationalDialing = ValueFormatter { value, entityName ->
            PhoneNumberUtil.getInstance()
                .format((value as? ParsedPhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                .replace("[^\\d+]".toRegex(), "")
                .replace("+", "00")
        }

		val formatter
			get() = PhoneFormatters.internationalFormatter
	}
}

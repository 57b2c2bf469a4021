/*
 * Serializable FormattableValue that holds rawValue as given. The companion keeps one shared
 * instance of each of three formatters, with CodeFormatter as the default.
 */
package app.ui

import java.io.Serializable

class Iban(val rawValue: String) :
        FormattableValue(),
        Serializable {

    companion object {
        val DEFAULT_IBAN_FORMATTER: ValueFormatter2 = CodeFormatter()
        val NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER = NoBankCodeIbanFormatter()
        val NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: ValueFormatter2 = ShortCodeFormatter()
    }
}

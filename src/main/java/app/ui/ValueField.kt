/*
 * A string value tagged with an optional type, display format, colour and information text.
 * computedValue reads the string as a Float according to the type, and checkSpidValidity adds
 * problems with the type, amount currency, date and custom format to a ValidationReport.
 * getProperties flattens every field into strings.
 */
package app.ui

import android.content.Context
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Currency

data class ValueField(
    var value: String,
    var type: ValueType? = null,
    var format: ValueFormat? = null,
    var formatExpression: String? = null,
    var information: String? = null,
    var color: FieldColor? = null
) : SpidInfo, Serializable {
    enum class ValueType {
        FLOAT,
        AMOUNT,
        DATE,
        ;
    }
    /**
     * model holds a date pattern for HOUR, DAY and the MONTH formats and is empty for the others;
     * for CUSTOM, checkSpidValidity requires formatExpression instead.
     */
    enum class ValueFormat(val model: String) {
        SIGNED(""),
        UNSIGNED(""),
        HOUR("HH:mm"),
        DAY("dd MMM yyyy"),
        MONTH_SHORT("MM/yy"),
        MONTH_LONG("MMM yyyy"),
        CUSTOM(""),
    }
    /**
     * Each constant keeps a theme attribute from ThemeAttrs.ColorAttrs, which ThemeUtils resolves
     * against the Context passed to getColor.
     */
    enum class FieldColor(private val color: Int) {
        COLOR_1(ThemeAttrs.ColorAttrs.color1),
        COLOR_2(ThemeAttrs.ColorAttrs.color2),
        COLOR_3(ThemeAttrs.ColorAttrs.color3),
        COLOR_4(ThemeAttrs.ColorAttrs.color4),
        COLOR_5(ThemeAttrs.ColorAttrs.color5),
        COLOR_6(ThemeAttrs.ColorAttrs.color6),
        COLOR_7(ThemeAttrs.ColorAttrs.color7),
        COLOR_8(ThemeAttrs.ColorAttrs.color8),
        COLOR_9(ThemeAttrs.ColorAttrs.color9),
        COLOR_10(ThemeAttrs.ColorAttrs.color10),
        COLOR_11_TARGET(ThemeAttrs.ColorAttrs.color11Target),
        COLOR_12_NEUTRAL(ThemeAttrs.ColorAttrs.color12Neutral),
        COLOR_13_INFO(ThemeAttrs.ColorAttrs.color13Info),
        COLOR_14_WARNING(ThemeAttrs.ColorAttrs.color14Warning),
        COLOR_15_SUCCESS(ThemeAttrs.ColorAttrs.color15Success),
        COLOR_16_ERROR(ThemeAttrs.ColorAttrs.color16Error),
        ;
        fun getColor(context: Context) = ThemeUtils.resolveColor(context, color)
    }
    /**
     * An amount that Amount2 cannot parse gives 0F, and so does an untyped value such as "abc",
     * while "2.5" gives 2.5. A FLOAT value that is not a number throws NumberFormatException
     * instead.
     */
    val computedValue : Float
        get() = when (type) {
            ValueType.AMOUNT -> Amount2.parse(value)?.amount?.toFloat() ?: 0F
            ValueType.FLOAT -> value.toFloat()
            // A DATE gives epoch milliseconds; text not matching the pattern makes
            // SimpleDateFormat.parse throw ParseException.
            ValueType.DATE -> SimpleDateFormat("dd/MM/yyyy HH:mm:ss", AppContext.locale).parse(value)?.time?.toFloat() ?: 0F
            else -> value.toFloatOrNull() ?: 0F
        }

    val isADate : Boolean
        get() = type == ValueType.DATE
    override fun getSpidDescription(): String {
        return this.toString()
    }

    /**
     * Null fields are stored as empty strings, and enums by their names.
     */
    override fun getProperties(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        properties["value"] = value
        properties["type"] = type?.name ?: ""
        properties["format"] = format?.name ?: ""
        properties["formatExpression"] = formatExpression ?: ""
        properties["information"] = information ?: ""
        properties["color"] = color?.name ?: ""
        return properties
    }

    /**
     * Unlike FormatSpec, every check runs and adds its own issue, so one call can report several
     * problems. Date and format problems are added as warnings, yet they still make the result
     * false.
     */
    override fun checkSpidValidity(report: ValidationReport, path : String): Boolean {
        var isValid = true
        // check the output type
        when(type) {
            null -> {
                report.errors.add(ValidationIssue("Missing or invalid output type", this, path))
                isValid = false
            }
            // Only an amount that Amount2 parses has its currency checked.
            ValueType.AMOUNT -> Amount2.parse(value).let {
                if (it != null)
                    if (it.currency.isNullOrBlank()) {
                        report.errors.add(ValidationIssue("Missing or invalid amount currency", this, path))
                        isValid = false
                    } else {
                        try {
                            // Currency.getInstance throws for a code that is not in ISO 4217, and
                            // that exception becomes the invalid-currency error.
                            Currency.getInstance(it.currency).symbol
                        } catch (e: Exception) {
                            report.errors.add(ValidationIssue("Invalid amount currency", this, path))
                            isValid = false
                        }
                    }
            }
            ValueType.FLOAT -> try {
                value.toFloat()
            } catch (e: NumberFormatException) {
                report.errors.add(ValidationIssue("Value is not a float", this, path))
                isValid = false
            }
            ValueType.DATE ->     DateValue.parse(value)?.let {}  ?: run {
                report.warnings.add(ValidationIssue("Date/Time value is not valid", this, path))
                isValid = false
            }
        }
        // check the format
        if (format == ValueFormat.CUSTOM && formatExpression.isNullOrBlank()) {
            report.warnings.add(ValidationIssue("Missing FormatExpression", this, path))
            isValid = false
        }
        return isValid
    }
}

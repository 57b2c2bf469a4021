/*
 * Pairs an optional format type with an optional raw value and checks that the value fits the
 * type. The nested enums name the accepted types, sign modes, list markers and image ratios, and
 * ImageRatio.parseRatio turns ratio text into a Float. checkSpidValidity passes the value to the
 * SpidFormatValue parser that matches the type and records the first problem it finds in the
 * report.
 */
package app.ui

import java.io.Serializable

/**
 * The constructor is private, and a null type passes validation without any type-specific check.
 */
class FormatSpec private constructor(val type : FormatType?, val value : String?) : SpidInfo, Serializable {
    enum class SignMode {
        SIGNED,
        UNSIGNED;

    }
    enum class ListMarker {
        BULLET,
        NUMBER,
        LETTER,
        MLETTER;
    }
    enum class FormatType {
        AMOUNT_COLOR_STATE,
        AMOUNT_FORMATTER,
        LIST,
        IMAGE_FORMAT;
    }
    enum class ImageRatio(val ratio : Float) {
        BANNER(3.5F),
        PANORAMIC(16F / 9F),
        LANDSCAPE(3F / 2F),
        PHOTO(4F / 3F),
        SQUARE(1F);
        companion object {
            /**
             * An enum name wins first, so "PHOTO" gives 4/3; otherwise "16/9" gives about 1.78,
             * "1/2/3" uses only the first two parts and gives 0.5, "a/b" or "1/" give null because
             * runCatching swallows the parse error, "1,5" becomes "1.5" and gives 1.5, and a bare
             * "2" has neither separator and gives null.
             */
            fun parseRatio(text : String?) : Float? = text?.let {
                values().firstOrNull { it.name == text }?.ratio ?:
                if (text.contains('/')) {
                    runCatching {
                        with(it.split('/')) { get(0).toFloat() / get(1).toFloat() }
                    }.getOrNull()
                }
                else if ("[.,]".toRegex().containsMatchIn(text)) it.replace(',', '.').toFloatOrNull()
                else null
            }

        }
    }
    override fun getSpidDescription(): String {
        return this.toString()
    }
    /**
     * A null type or value is stored as the text "null", because toString is called on the
     * nullable result.
     */
    override fun getProperties(): HashMap<String, String> {
        return hashMapOf(
            "type" to type.toString(),
            "value" to value?.let { SpidFormatValue.toStringOf(it) }.toString()
        )
    }
    override fun checkSpidValidity(report: ValidationReport, path : String): Boolean {
        type?.let { if (FormatType.values().firstOrNull { it == type } == null) {
            report.errors.add(asSpidDebugInfo("Format type is not valid", path))
            return false
        }}
        // Every non-null type needs a non-null value that its parser accepts; each failure adds
        // one error and returns at once, so a call reports at most one issue.
        when (type) {
            FormatType.AMOUNT_COLOR_STATE -> if (value == null || SpidFormatValue.parseCostType(value) == null) {
                    report.errors.add(asSpidDebugInfo("The format type ${FormatType.AMOUNT_COLOR_STATE} does not have a correct value", path))
                    return false
                }
            FormatType.AMOUNT_FORMATTER -> if (value == null || SpidFormatValue.parseFormat(value) == null) {
                report.errors.add(asSpidDebugInfo("The format type ${FormatType.AMOUNT_FORMATTER} does not have a correct value", path))
                return false
            }
            FormatType.LIST -> if (value == null || SpidFormatValue.parseUnit(value) == null) {
                report.errors.add(asSpidDebugInfo("The format type ${FormatType.LIST} has incorrect value" +
                        ", current value = ${value?.let { SpidFormatValue.toStringOf(it) } ?: "null"}", path))
                return false
            }
            FormatType.IMAGE_FORMAT -> {
                value?.let { SpidFormatValue.parseFloat(value)?.let { ratio ->
                    if (ratio < 1)  {
                        report.errors.add(asSpidDebugInfo("The format type ${FormatType.IMAGE_FORMAT} lower than 1 is not accepted" +
                                ", current value = ${value?.let { SpidFormatValue.toStringOf(it) } ?: "null"}", path))
                        return false
                    }
                }} ?: run {
                    report.errors.add(asSpidDebugInfo("The format type ${FormatType.IMAGE_FORMAT} has incorrect value" +
                            ", current value = ${value?.let { SpidFormatValue.toStringOf(it) } ?: "null"}", path))
                    return false
                }
            }
            null -> Unit
        }
        return true
    }
    private fun asSpidDebugInfo(message: String, path: String) = ValidationIssue(message, this, path) }

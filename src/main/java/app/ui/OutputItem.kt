/*
 * Describes one output element (a label, image or amount) placed at a named position, with an
 * optional style, selection flag and list of formats. Positions and local image values are matched
 * against names derived from integer resource ids, and formats are looked up by type. Validation
 * reports errors and warnings and runs each format's own check. Equality, hashing and the property
 * map cover all six fields.
 */
package app.ui

import java.io.Serializable
import java.util.Currency

data class OutputItem(
    var type: OutputType? = null,
    var value: String? = null,
    var position: String? = null,
    var state: ActionStyle? = null,
    var selected: Boolean = false,
    var formats: List<FormatSpec>? = null
) : Serializable, SpidInfo {

    enum class OutputType {
        LABEL, IMAGE, AMOUNT
    }

    enum class ActionStyle {
        POSITIVE, NEUTRAL, NEGATIVE, DEFAULT
    }

    /**
     * Compares the stored position string with the name toResourceName produces for the given id.
     */
    fun isAtPosition(positionRes: Int): Boolean {
        return positionRes.toResourceName() == position
    }

    fun setAtPosition(positionRes: Int) {
        position = positionRes.toResourceName()
    }

    fun isImage(positionRes: Int): Boolean {
        return type == OutputType.IMAGE && value == "local://" + positionRes.toResourceName()
    }

    fun isSelected(): Boolean {
        return selected
    }

    fun hasFormat(formatType: FormatSpec.FormatType): Boolean {
        // A null format list counts as having no format of that type.
        return formats?.any { it.type == formatType } ?: false
    }

    /**
     * Gives the value of the first format of that type, or null when no format matches or the list
     * is null.
     */
    fun findFormatValue(formatType: FormatSpec.FormatType) =
        formats?.firstOrNull { it.type == formatType }?.value

    override fun getSpidDescription(): String {
        return toString()
    }

    override fun toString(): String {
        return "Item: output; Type: $type; Value: $value; Position: $position; State: $state; Is selected: $selected"
    }

    /**
     * Combines the same six fields that equals compares, so equal items hash equally. Null fields
     * contribute 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + (formats?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutputItem) return false

        if (type != other.type) return false
        if (value != other.value) return false
        if (position != other.position) return false
        if (state != other.state) return false
        if (selected != other.selected) return false
        if (formats != other.formats) return false

        return true
    }

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        // Errors clear this flag. Warnings, such as an empty value, leave it true.
        var valid = true

        if (type == null) {
            report.errors.add(ValidationIssue("Missing or invalid output type", this, path))
            valid = false
        }

        if (value == null) {
            report.errors.add(ValidationIssue("Missing output value", this, path))
            valid = false
        } else if (value!!.isEmpty()) {
            report.warnings.add(ValidationIssue("Empty output value", this, path))
        }

        // If Amount2.parse gives null, no amount error is added here. Only the currency of a
        // parsed amount is checked.
        if (type == OutputType.AMOUNT) {
            val amount = Amount2.parse(value)
            if (amount != null) {
                if (amount.currency.isNullOrBlank()) {
                    report.errors.add(ValidationIssue("Missing or invalid amount currency", this, path))
                    valid = false
                } else {
                    // Currency.getInstance throws for a code that is not a known currency, so
                    // reading symbol serves as a lookup probe.
                    try {
                        Currency.getInstance(amount.currency).symbol
                    } catch (ex: Exception) {
                        report.errors.add(ValidationIssue("Invalid amount currency", this, path))
                        valid = false
                    }
                }
            }
        }

        if (position.isNullOrBlank()) {
            report.errors.add(ValidationIssue("Empty output position", this, path))
            valid = false
        }

        if (formats != null) {
            for (format in formats!!) {
                // The non-short-circuit and runs every format check, so all issues are reported
                // even after valid turns false. Formats report under this item's path.
                valid = valid and format.checkSpidValidity(report, path)
            }
        }

        return valid
    }

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // A null type or state becomes the text "null" here, while a null position or value
        // becomes an empty string.
        map["type"] = type.toString()
        map["position"] = position ?: ""
        map["value"] = value ?: ""
        map["state"] = state.toString()
        map["formats"] = formats.toString()
        map["selected"] = selected.toString()
        return map
    }
}

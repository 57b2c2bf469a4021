/*
 * Holds one list picker choice that supports Java serialization and Gson, with the JSON key
 * selected read into isSelected. It checks itself into a ValidationReport. A null value or missing
 * outputs make it invalid, while a blank value only warns. Equality and hashing use value,
 * selection and outputs.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class ListPickerEntry(
    var value: String? = null,
    var name: String? = null,
    @SerializedName("selected") var isSelected: Boolean = false,
    var outputs: ArrayList<OutputItem>? = null
): Serializable, SpidInfo {

    override fun toString(): String {
        // A null value prints as an empty string.
        return value ?: ""
    }

    override fun checkSpidValidity(report: ValidationReport, inputItem: String): Boolean {
        var isValid = true

        // Validate value
        value?.let {
            // A blank value adds only a warning and leaves isValid true.
            if (it.isBlank()) {
                report.warnings.add(ValidationIssue("Empty listpicker entry input value", this, inputItem))
            }
        } ?: run {
            report.errors.add(ValidationIssue("Missing listpicker entry input value", this, inputItem))
            isValid = false
        }

        // Validate outputs
        if (outputs.isNullOrEmpty()) {
            // A null list and an empty list both count as having no outputs.
            report.errors.add(ValidationIssue("Listpicker entry has no outputs", this, inputItem))
            isValid = false
        } else {
            outputs?.forEach {
                // The call comes before && isValid, so every output is checked and reports its
                // issues even after an earlier one failed.
                isValid = it.checkSpidValidity(report, inputItem) && isValid
            }
        }

        return isValid
    }

    override fun getSpidDescription(): String {
        return "Item: inputItem; Value: $value; Selected $isSelected"
    }

    override fun getProperties(): HashMap<String, String> {
        return HashMap(
            mapOf(
                "value" to (value ?: "no value"),
                "selected" to isSelected.toString(),
                "outputs count" to (outputs?.size?.toString() ?: "0")
            )
        )
    }

    // The name is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ListPickerEntry
        if (isSelected != other.isSelected) return false
        if (value != other.value) return false
        if (outputs != other.outputs) return false
        return true
    }

    /**
     * Mixes the same three fields as equals, so entries that differ only in name hash alike.
     */
    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (outputs?.hashCode() ?: 0)
        return result
    }
}

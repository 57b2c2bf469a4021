package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An input of a SPID item: its name and value, the kind of field it is shown in, its label and
 * placeholder, the requirements on its value and, for list pickers, the entries to choose from.
 */
class SpidInput(
    var name: String? = null,
    var value: String? = null,
    var type: InputKind? = null,
) : Serializable, SpidInfo {

    var uuid: String? = null
    var title: String? = null
    var placeholder: String? = null

    /** Name of the view of the item layout the input is shown in. */
    var position: String? = null
    var requirements: ArrayList<Requirement>? = null
    var inputItems: ArrayList<ListPickerEntry>? = null

    /** A change of a dynamic input reloads the form. */
    @SerializedName("dynamicInput") var isDynamicInput: Boolean = false

    enum class InputKind {
        TEXT, NUMBER, AMOUNT, PASSWORD, EMAIL, PHONE, DATE, TIME, CHECKBOX, LISTPICKER, BARCODE, PHOTO
    }

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        var valid = true
        if (name.isNullOrBlank()) {
            report.errors.add(ValidationIssue("Missing input name", this, path))
            valid = false
        }
        if (type == null) {
            report.errors.add(ValidationIssue("Missing or invalid input type", this, path))
            valid = false
        }
        requirements?.forEachIndexed { index, requirement ->
            valid = requirement.checkSpidValidity(report, "$path/requirements[$index]") && valid
        }
        inputItems?.forEachIndexed { index, entry ->
            valid = entry.checkSpidValidity(report, "$path/inputItems[$index]") && valid
        }
        return valid
    }

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["name"] = name ?: ""
        map["value"] = value ?: ""
        map["type"] = type.toString()
        map["title"] = title ?: ""
        return map
    }

    override fun getSpidDescription(): String = "Item: input; Name: $name; Type: $type; Value: $value"
}

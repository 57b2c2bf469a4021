package app.ui

import java.io.Serializable

class PositionRule constructor(
    var position: String? = null,
    link: SpidLink? = null,
    label: String? = null,
    hint: String? = null,
    actionType: SpidAction.ActionType? = null
) : SpidAction(link, label, hint, actionType), Serializable {
    //Dato un indice, determina se la posizione è di pertinenza
    fun isAtPosition(index: Int): Boolean {
        // Matches only when position equals the entry name of the resource id.
        return position == index.toResourceName()
    }

    override fun checkSpidValidity(report: ValidationReport, id: String): Boolean {
        var check = true
        if (link == null) {
            check = false
            report.errors.add(ValidationIssue("Missing action link", this, id))
        }
        // When a link is present, its own check result replaces check, so its errors decide
        // validity.
        check = link?.checkSpidValidity(report, id) ?: check
        if (position.isNullOrBlank()) {
            report.errors.add(ValidationIssue("Missing or invalid position", this, id))
            check = false
        }
        return check
    }

    override fun getProperties(): HashMap<String, String> {
        val dict = super.getProperties()
        // A null position is stored as an empty string, so the map holds no nulls.
        dict["position"] = position ?: ""
        return dict
    }
}

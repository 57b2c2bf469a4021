/*
 * Holds an analytic entry's type, name and optional string parameters. It reports missing fields
 * to a validation report and flattens itself into a string map for display.
 */
package app.ui

import java.io.Serializable

class AnalyticItem : Serializable, SpidInfo {
    var type: String? = null
    var name: String? = null
    var parameters: HashMap<String, String>? = null

    val isValid: Boolean
        get() = !type.isNullOrBlank() && !name.isNullOrBlank()

    /**
     * A missing type or name only adds a warning, so this check always returns true and never
     * marks the analytic invalid.
     */
    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        val res = true
        if (type.isNullOrBlank()) {
            report.warnings.add(ValidationIssue("No type specified for analytic", this, path))
        }
        if (name.isNullOrBlank()) {
            report.warnings.add(ValidationIssue("No name specified for analytic", this, path))
        }

        return res
    }

    override fun getProperties(): HashMap<String, String> {
        val pm = HashMap<String, String>()
        if (name != null) {
            pm["name"] = name!!
        }
        // A null type is stored as the text "null", while a null name is left out of the map.
        pm["type"] = type.toString()
        // Parameters are joined as "key : value" lines separated by newlines. A null or empty map
        // leaves the builder null, which yields "no parameters".
        var btmp: StringBuilder? = null
        if (parameters != null) {
            for ((key, value) in parameters!!) {
                if (btmp != null) {
                    btmp.append("\n")
                } else {
                    btmp = StringBuilder()
                }
                btmp.append(key).append(" : ").append(value)
            }
        }
        pm["parameters"] = if (btmp == null) "no parameters" else btmp.toString()

        return pm
    }

    override fun getSpidDescription(): String {
        return "Item: SpidAnalytics"
    }
}

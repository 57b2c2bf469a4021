/*
 * Base for items that carry one link. Validation requires the link and then runs the link's own
 * check, and the properties only report whether the link is set.
 */
package app.ui

import java.io.Serializable

abstract class LinkItem : Serializable, SpidInfo {
    var link: SpidLink? = null

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        // Checking link
        if (link == null) {
            report.errors.add(ValidationIssue("This element must specify a link", this, path))
            return false
        } else if (!link!!.checkSpidValidity(report, "$path/link")) {
            return false
        }
        return true
    }

    override fun getProperties(): HashMap<String, String> {
        return hashMapOf(
            "link" to (if (link != null) "link is set" else "link is missing")
        )
    }
}

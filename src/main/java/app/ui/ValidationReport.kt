package app.ui

import java.io.Serializable

/**
 * Errors and warnings collected by checkSpidValidity over a SPID screen.
 */
class ValidationReport : Serializable {
    val errors = ArrayList<ValidationIssue>()
    val warnings = ArrayList<ValidationIssue>()
}

/*
 * Declares a nullable property map, a description and a boolean validity check.
 */
package app.ui

interface SpidInfo {

	fun getProperties(): HashMap<String, String>?
	fun getSpidDescription(): String?
	fun checkSpidValidity(report: ValidationReport, path: String): Boolean
}

/*
 * Validates one input requirement, made of a type, a string value and an optional error message,
 * and records every problem in a ValidationReport instead of stopping at the first.
 * checkSpidValidity checks that type and value are present, then applies a rule for the value's
 * format that depends on the type, then requires an error message for CHECKED and ITEM_CLICKED.
 * The value also serves as the text form.
 */
package app.ui

import java.io.Serializable

class Requirement constructor(
    var type: RequirementType? = null,
    var value: String? = null,
    var errorMessage: String? = null
) : SpidInfo, Serializable {
    /**
     * Returns an empty string rather than null when no value is set, so getSpidDescription never
     * yields null.
     */
    override fun toString(): String {
        return value ?: ""
    }

    //Indica se il requirement è valido
    override fun checkSpidValidity(report: ValidationReport, id: String): Boolean {
        // Starts true and only ever flips to false, so one failed check makes the result false.
        var check = true
        if (type == null) {
            report.errors.add(ValidationIssue("Missing or invalid requirement type", this, id))
            check = false
        }
        if (value == null) {
            report.errors.add(ValidationIssue("Missing requirement value", this, id))
            check = false
        } else if (value!!.isBlankText()) {
            report.errors.add(ValidationIssue("Empty requirement value", this, id))
            check = false
        } else {
            // Format rules run only for a non-null, non-blank value; a null type reaches the empty
            // else branch.
            when (type) {
                RequirementType.MAX_LENGTH, RequirementType.MIN_LENGTH -> {
                    // For example "12" and "-3" parse and pass, while "12.5" gives null and is
                    // reported.
                    if (value?.toIntOrNull() == null) {
                        report.errors.add(
                            ValidationIssue(
                                "MAX/MIN_LENGTH value is not a valid integer",
                                this,
                                id
                            )
                        )
                        check = false
                    }
                }

                RequirementType.CHECKED -> {
                    // The comparison ignores case, so "TRUE" or "False" pass while "yes" or "1"
                    // are reported.
                    if (!("true".equals(value, ignoreCase = true)) && !("false".equals(value, ignoreCase = true))) {
                        report.errors.add(
                            ValidationIssue(
                                "CHECKED value is not a valid boolean",
                                this,
                                id
                            )
                        )
                        check = false
                    }
                }

                RequirementType.MIME_TYPE -> {
                    var isMime = false
                    // Compares the value with AttachmentType constant names exactly, case
                    // included, so a lowercase name is rejected.
                    for (item in AttachmentType.values()) {
                        if (item.name == value ?: "") {
                            isMime = true
                            break
                        }
                    }
                    check = if (isMime) {
                        check
                    } else {
                        report.errors.add(
                            ValidationIssue(
                                "MIME TYPE value is not a valid value (PDF or IMAGE)",
                                this,
                                id
                            )
                        )
                        false
                    }
                }

                RequirementType.DATE_FORMAT -> {
                    // valueOf throws for any name that is not a DatePattern constant; runCatching
                    // turns that throw into a failure instead of letting it propagate.
                    if (kotlin.runCatching { DatePattern.valueOf(value ?: "") }.isFailure) {
                        report.errors.add(
                            ValidationIssue(
                                "DATE_FORMAT value is not a valid format",
                                this,
                                id
                            )
                        )
                        check = false
                    }
                }

                RequirementType.MAX_SELECTABLE_ITEMS,
                RequirementType.MIN_SELECTABLE_ITEMS,
                    -> {
                    val current = value
                    // Accepts a non-negative integer such as "3" or the literal "*"; "-1" fails
                    // toUIntOrNull and is reported with the type name.
                    if (current != null && current.toUIntOrNull() == null && current != "*") {
                        report.errors.add(ValidationIssue(("$type must be an unsigned integer"), this, id))
                        check = false
                    }
                }

                else -> {}
            }
        }
        // Runs even when earlier checks failed, so one requirement can add several errors to the
        // report.
        if (type == RequirementType.CHECKED || type == RequirementType.ITEM_CLICKED) {
            if (errorMessage.isNullOrEmpty()) {
                report.errors.add(ValidationIssue("Missing error message to guide user", this, id))
                check = false
            }
        }
        return check
    }

    override fun getSpidDescription(): String = toString()

    override fun getProperties(): HashMap<String, String> {
        // A null type or errorMessage shows as the text "null", while a null value shows as "no
        // value".
        val dict = hashMapOf(
            "type" to type.toString(),
            "value" to (value ?: "no value"),
            "error message" to (errorMessage.toString())
        )
        return dict
    }
}

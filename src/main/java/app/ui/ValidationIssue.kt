package app.ui

import java.io.Serializable

/**
 * One problem found while checking a SPID screen: the message, the element it was found on and
 * the path of that element in the screen.
 */
class ValidationIssue(val message: String, source: SpidInfo?, val path: String?) : Serializable {

    // Kept as text so the report stays serializable whatever the element is.
    val description: String? = source?.getSpidDescription()

    override fun toString(): String = "$path: $message ($description)"
}

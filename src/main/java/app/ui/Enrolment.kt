/*
 * Plain serializable record of one enrolled device; its fields stay null or false until a reader
 * sets them.
 */
package app.ui

import java.io.Serializable
import java.util.Date

/**
 * A device enrolled for the user.
 */
class Enrolment : Serializable {
    var deviceName: String? = null
    var enrolmentDate: Date? = null
    var isDefault: Boolean = false
    var userEnrolmentId: String? = null
    var platform: Platform? = null
    var isIncomplete: Boolean = false
}

package app.ui

/**
 * Which users completed the enrolment of this device.
 */
object EnrolmentRegistry {

    /** True when the user has both an enrolment random and a stored secret key on this device. */
    @JvmStatic
    fun isRegistered(uniqueId: String?): Boolean =
            uniqueId != null && AuthHelper.hasAleaKey(uniqueId) && AuthHelper.hasStoredKey(uniqueId)
}

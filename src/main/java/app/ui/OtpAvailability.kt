package app.ui

import java.io.Serializable

/**
 * Whether a one-time code can be delivered to the user right now, and how.
 */
class OtpAvailability : Serializable {
    var available: Boolean? = null
    var unavailabilityDescription: String? = null
    var delivery: Delivering? = null

    val isAvailable: Boolean?
        get() = available
}

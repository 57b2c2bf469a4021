package app.ui

import java.io.Serializable

/**
 * Server check of the one-time code typed by the user.
 */
class OtpCheckResult : Serializable {

    enum class OtpCheckStatus {
        OK, KO
    }

    var status: OtpCheckStatus? = null
    var errorMessage: String? = null
}

/*
 * Bundles an enrollment function code with its outcome links and tutorial, plus numeric result
 * codes.
 */
package app.ui

import java.io.Serializable

data class EnrollmentConfig(
    val functionCode: String,
    val linkAlreadyEnrolled: SpidLink,
    val linkEnrollNotOK: SpidLink,
    val linkEnrollOK: SpidLink,
    val tutorial: Tutorial
) : Serializable {
    enum class ResultCode(var resultCode: Int) {
        CANCEL(1000),
        ALREADY_ENROLLED(2000),
        ENROLLED(3000),
        NOT_ENROLLED(4000),
        ERROR(5000);

        companion object LOOKUP {
            /**
             * Linear search over the constants. A code such as 1500 matches none and gives null.
             */
            fun findByResultCode(code: Int): ResultCode? {
                return ResultCode.values().find { code == it.resultCode }
            }
        }
    }
}

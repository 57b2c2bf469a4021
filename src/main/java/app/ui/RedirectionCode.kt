/*
 * The only constant returns a ReturnCode with tag TRANSAC, ERROR level and number 40.
 */
package app.ui

enum class RedirectionCode : ReturnCodeProvider {
    TRANSACTION_REDIRECTION {
        override fun returnCode(): ReturnCode {
            return ReturnCode("TRANSAC", LogLevel.ERROR, 40)
        }
    }
}

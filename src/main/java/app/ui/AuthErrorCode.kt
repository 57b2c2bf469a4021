/*
 * Supplies the captcha failure as a return code logged at error level.
 */
package app.ui

enum class AuthErrorCode : ReturnCodeProvider  {
    CAPTCHA_ERROR {
        override fun returnCode() = ReturnCode("CAPTCHA", LogLevel.ERROR, 0)
    },
}

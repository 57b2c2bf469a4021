/*
 * Provider whose only value returns an INFO code named NONE, numbered 0.
 */
package app.ui

enum class DefaultResultProvider : ReturnCodeProvider {
    DEFAULT;

    override fun returnCode(): ReturnCode {
        return ReturnCode("NONE", LogLevel.INFO, 0)
    }
}

/*
 * Return codes for the three migration failure steps, sharing one tag and INFO severity by
 * default.
 */
package app.ui

enum class MigrationError(
    val code: Int,
    val severity: LogLevel = LogLevel.INFO
) : ReturnCodeProvider {
    ENCRYPT_KEY(0),
    ENCRYPT_VALUE(1),
    MIGRATING(2);

    override fun returnCode(): ReturnCode {
        return ReturnCode("PRF_STR", severity, code)
    }
}

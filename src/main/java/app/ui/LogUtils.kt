package app.ui

/** Log helpers of the fingerprint screens. */
object LogUtils {

    @JvmStatic
    fun logInfo(message: String) = AnimUtils.logInfo(message)
}

package app.ui

/**
 * Identity of this device as sent to the web services.
 */
object DeviceInfo {

    @JvmStatic
    fun applicationCode(): String = Analytics.applicationCode

    /** The device id to send for the user [uniqueId]: set only when the user enrolled this device. */
    @JvmStatic
    fun deviceIdFor(uniqueId: String): String? =
            if (ReinforcedLoginManager.isEnrolled(uniqueId)) AuthHelper.getDeviceId() else null

    /** True for the shared devices configured for the current user (such as branch tablets). */
    @JvmStatic
    fun isEmbedded(): Boolean = AuthHelper.isInConfiguredList(AuthHelper.getCurrentUniqueId())
}

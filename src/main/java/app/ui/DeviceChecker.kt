package app.ui

import android.os.Build
import java.io.File

/**
 * Checks on this device: root, installed apps, mobile confirmation state, and the device
 * synchronisation with the server run after login.
 */
class DeviceChecker {

    /** True when any sign of root is found. */
    fun isRooted(): Boolean = getRootDetails().isNotEmpty()

    /** The signs of root found on the device: su binaries and a test-keys build. */
    fun getRootDetails(): List<String> {
        val details = SU_PATHS.filter { File(it).exists() }.toMutableList()
        if (Build.TAGS?.contains("test-keys") == true) {
            details += "test-keys"
        }
        return details
    }

    /** True when the current user has enrolled this device for mobile confirmation. */
    fun isMobileConfirmed(): Boolean = ReinforcedLoginManager.isEnrolled(AuthHelper.getCurrentUniqueId())

    /** Reads again from the server the enrolment state of this device for the current user. */
    fun deviceSyncStream() =
            EnrolmentCheckRequest(AuthHelper.getDeviceId(), AuthHelper.getAleaKey(AuthHelper.getCurrentUniqueId())).toObservable()

    companion object {
        private val SU_PATHS = listOf(
                "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
                "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
        )

        @JvmStatic
        fun isAppInstalled(packageName: String): Boolean = PackageChecker.isPackageInstalled(packageName)
    }
}

package app.ui

import android.os.Build

/**
 * Checks of the device's Android version.
 */
object SdkVersion {
    @JvmStatic
    fun isAtLeast(sdkInt: Int): Boolean = Build.VERSION.SDK_INT >= sdkInt
}

package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Facts about the installed app.
 */
object AppInfo {
    /** Version code of the installed package; -1 without a context or when the package is not found. */
    @JvmStatic
    fun getVersionCode(context: Context?): Long {
        if (context == null) return -1
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }
}

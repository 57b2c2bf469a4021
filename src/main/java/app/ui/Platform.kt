package app.ui

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

enum class Platform
{
    IOS,
    ANDROID,
    HUAWEI,
    WINDOWSPHONE;

    companion object
    {
        /**
         * The mobile services of this device: ANDROID with Google Play services, HUAWEI when they
         * are missing and Huawei Mobile Services are installed, ANDROID otherwise.
         */
        @JvmStatic
        fun getServicesType(context: Context): Platform
        {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) return ANDROID
            return try {
                context.packageManager.getPackageInfo("com.huawei.hwid", 0)
                HUAWEI
            } catch (e: PackageManager.NameNotFoundException) {
                ANDROID
            }
        }
    }
}

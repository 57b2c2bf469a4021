package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * Describes the device's current network, for diagnosis messages.
 */
object NetworkUtils {
    /** "wifi", "cellular", "ethernet", "other", or "none" when offline. */
    @JvmStatic
    fun getNetworkType(): String {
        val manager = BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    /** Name of the mobile network operator; empty when there is none. */
    @JvmStatic
    fun getOperatorName(): String {
        val manager = BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return manager?.networkOperatorName ?: ""
    }
}

package app.ui

import android.content.Context

/**
 * Security features of this device, sent with the login.
 */
class DeviceFeatureFlags(private val context: Context?) {

    fun toExtras(): HashMap<String, Any> {
        val extras = HashMap<String, Any>()
        context?.let {
            extras["deviceSecure"] = SecurityChecks.isDeviceSecure(it)
            extras["nfc"] = SecurityChecks.hasNfcFeature(it)
        }
        return extras
    }
}

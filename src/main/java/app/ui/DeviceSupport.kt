package app.ui

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Build

/**
 * Helpers to determine device support for conditional behavior.
 */
object DeviceSupport {

    /**
     * True if the device runs Lollipop or later, has an armeabi-v7 or arm64-v8
     * ABI and provides an NFC adapter. A failure while checking counts as supported.
     */
    val isNfcAbiSupported: Boolean
        get() {
            try {
                // SUPPORTED_ABIS exists from Lollipop; before that softwareSupported is false, so
                // the result is false anyway.
                val abis = if (SdkVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
                    Build.SUPPORTED_ABIS
                else
                    arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
                val hardwareSupported = abis.any { cpuAbi -> cpuAbi.startsWith("armeabi-v7") || cpuAbi.startsWith("arm64-v8") }
                val softwareSupported = SdkVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)
                // The NFC adapter lookup runs only after the SDK and ABI checks pass.
                return softwareSupported && hardwareSupported &&
                    NfcAdapter.getDefaultAdapter(ResourceStrings.appContext() as Context) != null
            } catch (e: Exception) {
            }

            // Any exception above falls through to here and reports the device as supported.
            return true
        }
}

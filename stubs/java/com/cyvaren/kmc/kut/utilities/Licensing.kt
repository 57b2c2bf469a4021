// Replaces the cyvaren KMC SDK's licensing entry point (com.cyvaren.kmc.kut.utilities.Licensing).
package com.cyvaren.kmc.kut.utilities

/**
 * Holds the licence string handed to the SDK. This stand-in cannot verify a licence of the real
 * SDK, so every key leaves it unlicensed and the licensed features (image processing) refuse.
 */
object Licensing {
    private var license: String? = null

    /** Stores [license] and returns whether the SDK is licensed by it. */
    @JvmStatic
    fun setMobileSDKLicense(license: String?): Boolean {
        this.license = license
        return isSdkLicensed()
    }

    @JvmStatic
    fun isSdkLicensed(): Boolean = false
}

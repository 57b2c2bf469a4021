// Replaces the cyvaren KMC SDK's licensing entry point (com.cyvaren.kmc.kut.utilities.Licensing).
package com.cyvaren.kmc.kut.utilities

/**
 * Holds the licence string handed to the SDK. This stand-in cannot verify a licence of the real
 * SDK, so every key leaves it unlicensed and the licensed features (image processing) refuse, unless
 * a test marks it licensed.
 */
object Licensing {
    private var license: String? = null

    /** Stores [license] and returns whether the SDK is licensed by it. */
    @JvmStatic
    fun setMobileSDKLicense(license: String?): Boolean {
        this.license = license
        return isSdkLicensed()
    }

    /** Set by a test only: no key of the real SDK exists here. */
    private var licensedByTest = false

    /** Marks the SDK licensed (or not); only a test calls this, to try what lies behind the licence check. */
    @JvmStatic
    fun markLicensedForTest(licensed: Boolean) {
        licensedByTest = licensed
    }

    @JvmStatic
    fun isSdkLicensed(): Boolean = licensedByTest
}

// Replaces the Foxit PDF SDK's library entry point (licence check and release).
package com.foxit.sdk.common

/**
 * The SDK must be initialised with a valid licence before a document loads. This stand-in cannot
 * verify a licence of the real SDK, so init refuses every key and documents stay unloadable unless a
 * test marks it initialised.
 */
object Library {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    @Throws(PDFException::class)
    fun init(serialNumber: String?, key: String?) {
        throw PDFException(PDFException.e_ErrInvalidLicense, "The PDF SDK licence is not valid")
    }

    /**
     * Marks the library initialised. No key of the real SDK exists here, so only a test calls
     * this, to try what lies behind the licence check.
     */
    @JvmStatic
    fun markInitialisedForTest() {
        isInitialized = true
    }

    @JvmStatic
    @Throws(PDFException::class)
    fun release() {
        isInitialized = false
    }
}

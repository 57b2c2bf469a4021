// Replaces the Foxit PDF SDK's checked exception, carrying the SDK error code.
package com.foxit.sdk.common

class PDFException(val lastError: Int, message: String) : Exception(message) {
    companion object {
        const val e_ErrFile = 1
        const val e_ErrFormat = 2
        const val e_ErrPassword = 3
        const val e_ErrInvalidLicense = 7
        const val e_ErrNotLoaded = 15
    }
}

package app.ui

import com.google.zxing.BarcodeFormat

/**
 * How a barcode type named by the server is drawn: its ZXing format, and whether its text is shown
 * under it (linear codes show it, two-dimensional codes don't).
 */
class BarcodeSpec(val format: BarcodeFormat, val displayContent: Boolean) {

    companion object {
        private val twoDimensional = setOf(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC,
            BarcodeFormat.PDF_417, BarcodeFormat.MAXICODE
        )

        /**
         * The spec of [type], matched against the format names without case, "_", "-" or spaces
         * ("ean13", "EAN_13" and "Ean-13" all give EAN_13); null for an unknown or null type.
         */
        @JvmStatic
        fun forType(type: String?): BarcodeSpec? {
            val key = type?.let(::normalize) ?: return null
            val format = BarcodeFormat.values().firstOrNull { normalize(it.name) == key } ?: return null
            return BarcodeSpec(format, format !in twoDimensional)
        }

        private fun normalize(name: String) = name.filter(Char::isLetterOrDigit).uppercase()
    }
}

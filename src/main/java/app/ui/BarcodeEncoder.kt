package app.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

/** Draws barcodes with ZXing and completes EAN-13 codes with their check digit. */
object BarcodeEncoder {

    /**
     * A bitmap of [value] in [format] at the encoder's natural size (one pixel per module, no
     * margin); views scale it without filtering.
     */
    @JvmStatic
    fun encode(value: String, format: BarcodeFormat): Bitmap {
        val matrix = MultiFormatWriter().encode(value, format, 0, 0, mapOf(EncodeHintType.MARGIN to 0))
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height) { i ->
            if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Height of the drawn code relative to its width: square for 2D codes, a band for linear ones. */
    @JvmStatic
    fun widthFactor(format: BarcodeFormat?): Double = when (format) {
        BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.MAXICODE -> 1.0
        BarcodeFormat.PDF_417 -> 0.4
        else -> 0.25
    }

    /** Whether [value] is an EAN-13 code given without its check digit (12 digits). */
    @JvmStatic
    fun needsChecksum(value: String): Boolean = value.length == 12 && value.all(Char::isDigit)

    /** [value] (12 digits) followed by its EAN-13 check digit. */
    @JvmStatic
    fun withChecksum(value: String): String {
        // Weights 1 and 3 alternate from the left; the check digit tops the sum up to a multiple of 10.
        val sum = value.mapIndexed { i, c -> (c - '0') * if (i % 2 == 0) 1 else 3 }.sum()
        return value + ((10 - sum % 10) % 10)
    }
}

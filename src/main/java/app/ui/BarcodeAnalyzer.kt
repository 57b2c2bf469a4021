/*
 * Scans camera frames for barcodes with ML Kit and reports a result only once the same codes keep
 * coming back. When a ScanOverlay is given, each frame is turned upright, cropped to the overlay's
 * rectangle and scanned as a bitmap; otherwise the raw frame is scanned with its rotation.
 * Scanning is asynchronous, and its success path feeds updateBarcodes, whose lastBarcodes and
 * stableCount persist from frame to frame.
 */
package app.ui

import android.graphics.Bitmap
import android.util.Size

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.common.internal.ImageConvertUtils

class BarcodeAnalyzer(
    private val regionSelector: ScanOverlay?,
    private val resultListener: (List<Barcode>) -> Unit
) : ImageAnalysis.Analyzer {

    private val scanner: BarcodeScanner = BarcodeScanning.getClient()
    /**
     * Codes from the previous frame and how many frames in a row have matched them; both carry
     * over between analyze calls.
     */
    private var lastBarcodes: List<Barcode> = emptyList()
    private var stableCount = 0

    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {

        val image = imageProxy.image ?: return

        val inputImage = regionSelector?.let { scanOverlay ->
            val rotation = imageProxy.imageInfo.rotationDegrees
            // At 90 or 270 degrees the sides swap, so the rectangle is computed in upright
            // coordinates to match the bitmap below; a 640x480 frame at 90 degrees gives 480x640.
            val imageSize = if (rotation % 180 == 0) {
                Size(image.width, image.height)
            } else {
                Size(image.height, image.width)
            }

            val rect = scanOverlay.computeScanRect(imageSize.width, imageSize.height)

            val inputImage =
                InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            val upRightBitmap = ImageConvertUtils.getInstance().getUpRightBitmap(inputImage)

            val croppedBitmap = Bitmap.createBitmap(
                upRightBitmap,
                rect.left,
                rect.top,
                rect.width(),
                rect.height()
            )

            // The crop is already upright, so it is scanned with rotation 0.
            InputImage.fromBitmap(croppedBitmap, 0)
        } ?: InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)

        scanner.process(inputImage)
            .addOnSuccessListener { barcodes -> updateBarcodes(barcodes) }
            .addOnFailureListener {
                AnimUtils.logError(it)
            }
            // the frame is released once scanning has finished
            .addOnCompleteListener { imageProxy.close() }
    }

    private fun updateBarcodes(barcodes: List<Barcode>) {
        // Codes match by rawValue, in order, and only against a non-empty previous list, so empty
        // results never count as stable.
        val isStable = lastBarcodes.isNotEmpty() && lastBarcodes.size == barcodes.size &&
            lastBarcodes.withIndex().all { barcodes[it.index].rawValue == it.value.rawValue }

        when {
            isStable -> {
                stableCount++

                // report only after the same codes were seen in three frames in a row
                if (stableCount == 3) {
                    resultListener(barcodes)
                    // Clearing the list starts a new run: the first frame only stores the codes,
                    // and three matching frames after it bring the count to 3.
                    lastBarcodes = listOf()
                    stableCount = 0
                }
            }

            else -> {
                stableCount = 0
                lastBarcodes = barcodes
            }
        }
    }
}

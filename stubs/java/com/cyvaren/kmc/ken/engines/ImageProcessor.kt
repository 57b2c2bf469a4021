// Replaces the cyvaren KMC SDK's image processor (com.cyvaren.kmc.ken.engines.ImageProcessor).
package com.cyvaren.kmc.ken.engines

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration
import com.cyvaren.kmc.ken.engines.processing.TargetFrameCropType
import com.cyvaren.kmc.kut.utilities.Licensing
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Processes a page in the background and hands the result to the listeners on the main thread.
 * Processing is a licensed feature: without a licence it refuses with an IllegalStateException.
 */
class ImageProcessor {
    private val listeners = CopyOnWriteArrayList<ImageOutListener>()
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun addImageOutEventListener(listener: ImageOutListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeImageOutEventListener(listener: ImageOutListener) {
        listeners.remove(listener)
    }

    fun processImage(image: Image?, configuration: ImageProcessorConfiguration) {
        check(Licensing.isSdkLicensed()) { "Image processing needs an SDK licence" }
        requireNotNull(image) { "No image to process" }
        worker.execute {
            val source = image.imageBitmap
            val out = if (configuration.targetFrameCropType == TargetFrameCropType.TARGET_FRAME_CROP_ON)
                crop(source) else source.copy(Bitmap.Config.ARGB_8888, false)
            val event = ImageOutEvent(out?.let(::Image))
            main.post { listeners.forEach { it.imageOut(event) } }
        }
    }

    /** Trims the border rows and columns that match the corner colour (the background). */
    private fun crop(bitmap: Bitmap): Bitmap? {
        val background = bitmap.getPixel(0, 0)
        val w = bitmap.width
        val h = bitmap.height
        fun rowBlank(y: Int) = (0 until w).all { bitmap.getPixel(it, y) == background }
        fun colBlank(x: Int) = (0 until h).all { bitmap.getPixel(x, it) == background }
        var top = 0; var bottom = h - 1; var left = 0; var right = w - 1
        while (top < bottom && rowBlank(top)) top++
        while (bottom > top && rowBlank(bottom)) bottom--
        while (left < right && colBlank(left)) left++
        while (right > left && colBlank(right)) right--
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }

    fun doCleanup() {
        listeners.clear()
    }

    class ImageOutEvent(val image: Image?)

    interface ImageOutListener {
        fun imageOut(event: ImageOutEvent?)
    }
}

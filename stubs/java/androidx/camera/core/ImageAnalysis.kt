// Replaces CameraX's image analysis use case: each frame is written into an ImageReader surface,
// and the resulting media Image is handed to the analyzer on its executor.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Size
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ImageAnalysis private constructor(
    private val backpressureStrategy: Int,
    val targetResolution: Size?,
) : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null
    private val busy = AtomicBoolean(false)

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    override fun onFrame(frame: Bitmap, rotationDegrees: Int) {
        val executor = executor ?: return
        val analyzer = analyzer ?: return
        // Keep-only-latest drops frames that arrive while the analyzer still holds one.
        if (!busy.compareAndSet(false, true) && backpressureStrategy == STRATEGY_KEEP_ONLY_LATEST) return
        val reader = ImageReader.newInstance(frame.width, frame.height, PixelFormat.RGBA_8888, 1)
        reader.setOnImageAvailableListener({ r ->
            val image = r.acquireNextImage()
            val proxy = ImageProxy(image, ImageInfo(rotationDegrees, image.timestamp)) {
                reader.close()
                busy.set(false)
            }
            executor.execute { analyzer.analyze(proxy) }
        }, Handler(Looper.getMainLooper()))
        val canvas = reader.surface.lockCanvas(null)
        canvas.drawBitmap(frame, 0f, 0f, null)
        reader.surface.unlockCanvasAndPost(canvas)
    }

    interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var strategy = STRATEGY_KEEP_ONLY_LATEST
        private var resolution: Size? = null

        fun setBackpressureStrategy(strategy: Int): Builder = apply { this.strategy = strategy }

        fun setTargetResolution(resolution: Size): Builder = apply { this.resolution = resolution }

        fun build(): ImageAnalysis = ImageAnalysis(strategy, resolution)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
    }
}

// Replaces CameraX's image analysis use case: each frame is handed to the analyzer on its executor
// as a media Image (FrameImage).
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Size
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands each frame from onFrame to the set analyzer on its executor; under block-producer it keeps
 * delivering while earlier frames stay open, unlike CameraX, which stops producing.
 */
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
        val image = FrameImage(frame, System.nanoTime())
        val proxy = ImageProxy(image, ImageInfo(rotationDegrees, image.timestamp)) { busy.set(false) }
        executor.execute { analyzer.analyze(proxy) }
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

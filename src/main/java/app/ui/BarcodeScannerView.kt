/*
 * Hosts a CameraX back-camera preview and a barcode-analysis stream inside a layout that must
 * contain a PreviewView with id camera_preview. A caller sets onBarcode and onError, then calls
 * setupScanner with a lifecycle owner. setupScanner waits asynchronously for the camera provider,
 * and bindCamera then builds the preview and analysis use cases and binds both to that owner.
 * Analysis runs on its own single-thread executor, which is shut down when the owner is destroyed.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cic_prod.epasal.R
import com.google.mlkit.vision.barcode.Barcode
import java.util.concurrent.Executors

class BarcodeScannerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attributeSet, defStyle, defStyleRes) {
    /**
     * Receives only non-empty barcode lists, because bindCamera drops empty results from the
     * analyzer.
     */
    var onBarcode: ((List<Barcode>) -> Unit)? = null
    var onError: ((Exception) -> Unit)? = null
    /**
     * Set before the provider future completes, so a second setupScanner call made during the wait
     * still returns early.
     */
    private var isSetUp = false

    fun setupScanner(lifecycleOwner: LifecycleOwner, scanOverlay: ScanOverlay? = null) {
        if (isSetUp) {
            Logger2.logTrace("Scanner View is already setup.")
            return
        }

        // If the layout has no camera_preview view, nothing is bound and isSetUp stays false, so a
        // later call can try again.
        rootView.findViewById<PreviewView>(R.id.camera_preview)?.let { previewView ->
            isSetUp = true
            val future = ProcessCameraProvider.getInstance(context)
            // The listener runs on the main executor after the future has completed, so
            // future.get() returns at once instead of blocking.
            future.addListener(
                    { bindCamera(previewView, future.get(), lifecycleOwner, scanOverlay) },
                    ContextCompat.getMainExecutor(context)
            )
        }
    }

    private fun bindCamera(previewView: PreviewView, processCameraProvider: ProcessCameraProvider, lifecycleOwner: LifecycleOwner, scanOverlay: ScanOverlay?) {
        // A fresh executor on each bind, shut down on the owner's ON_DESTROY so analysis stops
        // with that lifecycle.
        val cameraExecutor = Executors.newSingleThreadExecutor()
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cameraExecutor.shutdown()
        })
        // The preview's visible size on screen becomes the target resolution requested for
        // analysis frames.
        val bounds = Rect().also { previewView.getLocalVisibleRect(it) }
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so the analyzer
        // only ever sees the newest frame.
        val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetResolution(Size(bounds.width(), bounds.height()))
                .build()
                .also { it.setAnalyzer(cameraExecutor, BarcodeAnalyzer(scanOverlay) { barcodes -> if (barcodes.isNotEmpty()) onBarcode?.invoke(barcodes) }) }

        // Routes the preview frames into the PreviewView's surface.
        val preview = Preview.Builder().build().also { view -> view.setSurfaceProvider(previewView.surfaceProvider) }

        // Binding can throw IllegalStateException or IllegalArgumentException, for example when no
        // camera matches the back-camera selector. Both are passed to onError instead of
        // propagating.
        try {
            // Grouping lets the preview and the analysis be bound to the lifecycle in a single
            // call.
            val cameraUseCases = UseCaseGroup.Builder()
                    .addUseCase(preview)
                    .addUseCase(imageAnalysis)
                    .build()
            processCameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, cameraUseCases)
        } catch (e: IllegalStateException) {
            onError?.invoke(e)
        } catch (e: IllegalArgumentException) {
            onError?.invoke(e)
        }
    }
}

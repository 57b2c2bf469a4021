/*
 * Runs a Camera2 capture screen for the overlay form field carried by the launching intent. It
 * shows a live preview on a TextureView, freezes that preview when the user taps take, and on
 * validate shoots a full-resolution JPEG, stores it and returns its Uri as EXTRA_OUTPUT with
 * RESULT_OK. onResume starts a background HandlerThread and opens the camera once the texture
 * surface exists; the device callback then builds a session with the preview surface and an
 * ImageReader, and onConfigured starts a repeating autofocus preview. cameraOpenCloseLock is held
 * from openCamera until the device callback fires, so closeCamera waits for an open in progress to
 * report back.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore.EXTRA_OUTPUT
import android.util.DisplayMetrics
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import com.cic_prod.epasal.R
import com.google.android.gms.common.util.concurrent.HandlerExecutor
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.acra.ACRA

/**
 * Full-screen camera activity for one overlay form field; it is launched through createIntent and
 * hands the saved photo's Uri back in the result intent.
 */
@Keep
class CameraActivity : SingleFragmentActivity() {

    /**
     * Receives the still JPEG frames. setUpCameraOutputs sizes it to the camera's largest JPEG
     * output and recreates it each time; closeCamera closes it.
     */
    private var imageReader: ImageReader? = null
    /**
     * Buffer size of the preview texture, chosen by chooseOptimalSize; while it is null,
     * configureTransform returns without changing the view.
     */
    private var previewSize: Size? = null
    /**
     * Single permit: openCamera takes it before asking for the device, the device callback (or an
     * immediate failure) gives it back, and closeCamera holds it around teardown.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Both are filled in by setUpCameraOutputs; cameraId ends up as the last non-front camera in
     * the manager's list.
     */
    private var cameraManager: CameraManager? = null
    private var cameraId: String? = null

    /**
     * Built in createCameraPreviewSession with the preview surface as target, then finished and
     * made repeating by startPreview.
     */
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Camera callbacks, the capture request and the image-saving task all run on this handler;
     * each startBackgroundThread replaces it with a handler on a new thread.
     */
    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null
    private var textureView: TextureView? = null
    private var capturedImageView: ImageView? = null
    private var takeButton: FloatingActionButton? = null
    private var validateButton: FloatingActionButton? = null
    private var deleteButton: FloatingActionButton? = null
    /**
     * Passed to each still capture; the callback class overrides nothing.
     */
    private val captureCallback: CameraCaptureSession.CaptureCallback = PreviewCaptureCallback()
    /**
     * Builds the Runnable that stores a captured Image and reports its Uri to saveListener.
     */
    private val imageSaverFactory: ImageSaveTaskFactory = DefaultImageSaveTaskFactory()
    /**
     * An extra of -1, or no extra at all, maps to null so that no theme is applied; the value is
     * read once and cached.
     */
    private val lazyThemeExtra = lazy {
        val extra = intent.getIntExtra(THEME_EXTRA, -1)
        if (extra != -1) extra else null
    }
    /**
     * The safe cast yields null when the extra is missing or has another type; every
     * overlay-driven view then gets null.
     */
    private val lazyOverlayExtra = lazy {
        intent.getSerializableExtra(CAMERA_OVERLAY_EXTRA) as? FormField
    }

    /**
     * The extra keys and the action are private, so callers must build the intent with
     * createIntent and test it with isCaptureIntent.
     */
    companion object {
        //intent is used to launch the camera activity
        fun createIntent(
            context: Context,
            overlay: FormField,
            theme: Int? = null
        ): Intent {
            // The overlay and the optional theme travel as serializable extras in the bundle given
            // to the base activity's intent builder.
            val intent = SingleFragmentActivity5.createIntent(
                context,
                CameraActivity::class.java,
                Bundle().withSerializable(CAMERA_OVERLAY_EXTRA, overlay)
                    .withSerializable(THEME_EXTRA, theme)
            )
            // This custom action is what isCaptureIntent checks to recognise an intent built here.
            intent.action = CAPTURE_WITH_OVERLAY_ACTION
            return intent
        }

        private const val CAPTURE_WITH_OVERLAY_ACTION =
            "ACTION_IMAGE_CAPTURE_WITH_OVERLAY"

        //intent format private
        private const val CAMERA_OVERLAY_EXTRA =
            "CAMERA_OVERLAY_EXTRA"
        private const val THEME_EXTRA =
            "THEME_EXTRA"

        /**
         * A null intent gives false; any intent with the matching action gives true.
         */
        fun isCaptureIntent(intent: Intent?) =
            intent?.action == CAPTURE_WITH_OVERLAY_ACTION
    }

    private fun getThemeExtra() = lazyThemeExtra.value

    private fun getOverlayExtra() = lazyOverlayExtra.value

    /**
     * The content layout comes from the overlay, so this returns null when the intent carried no
     * overlay.
     */
    override fun getContentLayoutRes(): Int? = getOverlayExtra()?.layoutId
    /**
     * The theme must be applied before super.onCreate so that it takes effect before the views are
     * inflated and looked up below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getThemeExtra()?.let { setTheme(it) }
        super.onCreate(savedInstanceState)

        textureView = findViewById(R.id.camera_texture_view)
        capturedImageView = findViewById(R.id.capture_camera_image)
        takeButton = findViewById(R.id.take_photo_btn)
        validateButton = findViewById(R.id.validate_photo_btn)
        deleteButton = findViewById(R.id.delete_photo_btn)
        // The overlay's watermark image is drawn over the preview; the toolbar and the text view
        // take the overlay's title and description.
        ImageLoader.get(this).load(getOverlayExtra()?.watermark).into(findViewById<ImageView>(R.id.image))
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            title = getOverlayExtra()?.title
            setNavigationOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.text)?.apply {
            bindText(getOverlayExtra()?.description)
        }
        // Validate shoots the real still; take only freezes the current preview frame on screen.
        validateButton?.setOnClickListener {
            takePicture()
        }
        takeButton?.setOnClickListener { setCapturedMode(true) }
        // Delete rebuilds the whole pipeline: the camera is closed before its callback thread
        // quits, then startCamera makes a fresh thread and reopens the camera.
        deleteButton?.setOnClickListener {
            setCapturedMode(false)
            closeCamera()
            stopBackgroundThread()
            startCamera()
        }
    }

    /**
     * onResume and onPause pair up, so the camera and the thread exist only while the activity is
     * in the foreground.
     */
    override fun onResume() {
        super.onResume()
        startCamera()
    }

    /**
     * Teardown runs before super.onPause: the camera first, then the thread its callbacks use.
     */
    override fun onPause() {
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    /**
     * The background thread must exist before openCamera, because the open, session and capture
     * callbacks are posted to its handler.
     */
    private fun startCamera() {
        startBackgroundThread()
        textureView?.apply {
            // If the surface is already there, the camera opens now at the view's current size;
            // otherwise the open waits for onSurfaceTextureAvailable.
            if (isAvailable) {
                openCamera(width, height)
            } else {
                surfaceTextureListener = this@CameraActivity.surfaceTextureListener
            }
        }
    }

    /**
     * Size changes only recompute the transform. Returning true from onSurfaceTextureDestroyed
     * lets the TextureView release the SurfaceTexture itself.
     */
    private val surfaceTextureListener: TextureView.SurfaceTextureListener =
        object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                openCamera(width, height)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                configureTransform(width, height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }

    /**
     * Each call starts a new thread; its looper exists once start() returns, which makes the
     * non-null assertion hold.
     */
    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper!!)
    }

    /**
     * The outputs are chosen before the open, so createCameraPreviewSession can use previewSize
     * and imageReader. If the lock is not free within 2500 ms the open is skipped silently; any
     * exception is reported rather than thrown.
     */
    private fun openCamera(width: Int, height: Int) {
        setUpCameraOutputs(width, height)
        configureTransform(width, height)
        try {
            if (cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                val cid = cameraId
                val cmng = cameraManager
                if (cid != null && cmng != null) {
                    try {
                        cmng.openCamera(
                            cid,
                            deviceStateCallback,
                            backgroundHandler
                        )
                    } catch (e: Exception) {
                        // The permit is given back whenever no device callback will come, either
                        // because openCamera threw or because no camera was found, so a later
                        // closeCamera does not block forever.
                        cameraOpenCloseLock.release()
                        throw e
                    }
                } else {
                    cameraOpenCloseLock.release()
                }
            }
        } catch (e: Exception) {
            SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
        }
    }

    /**
     * Each path gives back the permit taken in openCamera. onOpened stores the device before
     * building the session, which reads cameraDevice; onError also finishes the activity.
     */
    private val deviceStateCallback: CameraDevice.StateCallback =
        object : CameraDevice.StateCallback() {
            override fun onOpened(cameraDevice: CameraDevice) {
                cameraOpenCloseLock.release()
                this@CameraActivity.cameraDevice = cameraDevice
                createCameraPreviewSession()
            }

            override fun onDisconnected(cameraDevice: CameraDevice) {
                cameraOpenCloseLock.release()
                cameraDevice.close()
                this@CameraActivity.cameraDevice = null
            }

            override fun onError(cameraDevice: CameraDevice, error: Int) {
                cameraOpenCloseLock.release()
                cameraDevice.close()
                this@CameraActivity.cameraDevice = null
                finish()
            }
        }

    /**
     * acquire blocks until a pending open has reported back. Teardown goes from the session to the
     * device to the reader, and each field is nulled so a later start begins fresh.
     */
    private fun closeCamera() {
        cameraOpenCloseLock.acquire()
        try {
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * quitSafely lets messages already posted, such as an image-save task, run before the looper
     * stops, and join waits for them. If join is interrupted, backgroundThread stays set.
     */
    private fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
        } catch (e: InterruptedException) {
            SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
        }
    }

    /**
     * Walks every camera id. Each non-front camera overwrites cameraId, and each one with a stream
     * map replaces imageReader and previewSize, so the last such camera wins. A
     * CameraAccessException is reported here; other exceptions reach openCamera's catch.
     */
    private fun setUpCameraOutputs(width: Int, height: Int) {
        cameraManager = (getSystemService(Context.CAMERA_SERVICE) as? CameraManager)
        cameraManager?.let {
            try {
                val cid = cameraManager?.cameraIdList
                if (cid != null) {
                    for (cameraId in cid) {
                        val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
                        val isFacingFront =
                            cameraManager?.getCameraCharacteristics(cameraId)
                                ?.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT
                        // Front cameras are skipped; the last other camera is used
                        if (!isFacingFront) {
                            val map: StreamConfigurationMap? =
                                characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                            map?.let {
                                // The largest JPEG size by pixel area sets the reader size and the
                                // aspect ratio that the preview must match.
                                val largest = it.getOutputSizes(ImageFormat.JPEG)?.maxWithOrNull(SizeComparator())
                                if (largest != null) {
                                    imageReader?.close()
                                    // The reader can hold up to two images at once.
                                    imageReader = ImageReader.newInstance(
                                        largest.width, largest.height, ImageFormat.JPEG,2
                                    )
                                    val (w, h) = getScreenSize()
                                    // The screen height is passed as maxWidth and the width as
                                    // maxHeight.
                                    previewSize = chooseOptimalSize(
                                        it.getOutputSizes(SurfaceTexture::class.java),
                                        width,
                                        height,
                                        h,
                                        w,
                                        largest
                                    )
                                }
                            }
                            this.cameraId = cameraId
                        }
                    }
                }
            } catch (e: CameraAccessException) {
                SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
            }
        }
    }

    /**
     * Orders sizes by pixel area, e.g. 4000x3000 (12,000,000) against 1920x1080 (2,073,600) gives
     * 1.
     */
    class SizeComparator : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            // We cast here to ensure the multiplications won't overflow
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    /**
     * Runs on the background thread from onOpened. The preview texture buffer is set to
     * previewSize, and the session gets two outputs: that texture and the JPEG reader surface.
     */
    private fun createCameraPreviewSession() {
        try {
            val texture = textureView?.surfaceTexture
            val bigger = previewSize
            if (bigger != null) {
                texture?.setDefaultBufferSize(bigger.width, bigger.height)
            }
            val surface = Surface(texture)
            previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder?.addTarget(surface)
            // From API 28 on, the session callbacks go through an executor on the background
            // looper. The older call passes a null handler, so they go to the calling thread's
            // looper, which here is the background thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val configuration = safeLet(imageReader, backgroundHandler) { reader, handler ->
                    SessionConfiguration(
                        SessionConfiguration.SESSION_REGULAR,
                        listOf(
                            OutputConfiguration(surface),
                            OutputConfiguration(reader.surface)
                        ),
                        HandlerExecutor(handler.looper),
                        sessionStateCallback
                    )
                }
                cameraDevice?.createCaptureSession(configuration)
            } else {
                cameraDevice?.createCaptureSession(
                    listOf(
                        surface,
                        imageReader?.surface
                    ), sessionStateCallback, null
                )
            }
        } catch (e: CameraAccessException) {
            SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
        }
    }

    /**
     * A failed configuration is ignored, so the preview simply never starts.
     */
    private val sessionStateCallback: CameraCaptureSession.StateCallback =
        object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                startPreview(cameraCaptureSession)
            }

            override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {}
        }

    /**
     * Returns early if the camera was closed before the session finished configuring. The preview
     * repeats with continuous-picture autofocus and no per-frame callback.
     */
    private fun startPreview(cameraCaptureSession: CameraCaptureSession?) {
        if (cameraDevice == null) {
            return
        }
        captureSession = cameraCaptureSession
        try {
            previewRequestBuilder?.set(
                CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            )
            val requestBuilder = previewRequestBuilder?.build()
            requestBuilder?.let {
                captureSession?.setRepeatingRequest(it, null, backgroundHandler)
            }
        } catch (e: CameraAccessException) {
            SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
        }
    }

    /**
     * Maps the preview buffer onto the view for the current display rotation. For 90 or 270 the
     * buffer rect takes the preview size with width and height swapped and is centred on the view.
     * For example, a 1080x1920 view and a 1920x1080 preview give a scale of max(1920/1080,
     * 1080/1920) ≈ 1.78, and ROTATION_90 (value 1) rotates by 90*(1-2) = -90 degrees. ROTATION_0
     * leaves the identity matrix.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        if (null == textureView || null == previewSize) {
            return
        }
        val rotation = displayRotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = previewSize?.let {
            RectF(0f, 0f, it.height.toFloat(), it.width.toFloat())
        }
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (rotation != null && (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation)) {
            bufferRect?.apply {
                offset(
                    centerX - this.centerX(),
                    centerY - this.centerY()
                )
            }
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = previewSize?.let {
                max(viewHeight.toFloat() / it.height, viewWidth.toFloat() / it.width)
            }
            scale?.let {
                matrix.postScale(it, it, centerX, centerY)
            }
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        }
        textureView?.setTransform(matrix)
    }

    /**
     * true copies the current preview frame into the image view and swaps take for validate and
     * delete; false restores the live preview. The camera keeps running in both modes.
     */
    private fun setCapturedMode(isCaptured: Boolean) {
        validateButton?.setVisible(isCaptured)
        deleteButton?.setVisible(isCaptured)
        takeButton?.setVisible(isCaptured.not())
        textureView?.setVisible(isCaptured.not())
        if (isCaptured) {
            capturedImageView?.setImageBitmap(textureView?.bitmap)
        }
        capturedImageView?.setVisible(isCaptured)
    }

    /**
     * Returns (width, height) of the full window bounds on API 31 and later, and of the real
     * display metrics before that.
     */
    private fun getScreenSize(): Pair<Int, Int> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val windowMetrics = windowManager.currentWindowMetrics
            windowMetrics.bounds.let { Pair(it.width(), it.height()) }
        } else {
            val size = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(size)
            Pair(size.widthPixels, size.heightPixels)
        }
    }

    /**
     * Keeps only the choices within the max bounds that have the same aspect ratio as aspectRatio.
     * Among those at least as big as the view it returns the smallest by area; otherwise the
     * largest smaller one; otherwise the first choice whatever its ratio. Null choices give null.
     */
    private fun chooseOptimalSize(
        choices: Array<Size>?,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size? {
        val bigEnough: MutableList<Size> = ArrayList()
        val notBigEnough: MutableList<Size> = ArrayList()
        val w = aspectRatio.width
        val h = aspectRatio.height
        if (choices != null) for (option in choices) {
            // The ratio check uses integer division. With a 4000x3000 ratio, 1920x1440 passes
            // (1920*3000/4000 = 1440) and 1920x1080 is rejected.
            if (option.width <= maxWidth && option.height <= maxHeight && option.height == option.width * h / w) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }
        return when {
            bigEnough.isNotEmpty() -> {
                Collections.min(bigEnough, SizeComparator())
            }
            notBigEnough.isNotEmpty() -> {
                Collections.max(notBigEnough, SizeComparator())
            }
            else -> {
                choices?.first()
            }
        }
    }

    /**
     * Each call sets the reader's listener, which takes the next image and posts its save task on
     * the background thread. The still request targets only the reader surface.
     */
    private fun takePicture() {
        if (imageReader != null) {
            imageReader!!.setOnImageAvailableListener({ reader: ImageReader ->
                val image = reader.acquireNextImage()
                backgroundHandler?.post(imageSaverFactory.createSaveTask(image, saveListener))
            }, backgroundHandler)
        }
        val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        captureBuilder?.let { builder -> imageReader?.surface?.let { builder.addTarget(it) } }
        // The display rotation becomes degrees as 360 - rotation*90; for example, ROTATION_90
        // gives 270 before computeJpegOrientation rounds it and adds the sensor angle.
        captureBuilder?.set(
            CaptureRequest.JPEG_ORIENTATION, safeLet(displayRotation, cameraId) { rotation, cId ->
                cameraManager?.getCameraCharacteristics(cId)?.let { characteristics ->
                    computeJpegOrientation(
                        characteristics,
                        360 - rotation * 90
                    )
                }
            }
        )
        val captureRequest = captureBuilder?.build()
        captureRequest?.let { captureSession?.capture(it, captureCallback, backgroundHandler) }
    }

    /**
     * Rounds the device angle to the nearest 90, adds the sensor orientation and normalises the
     * sum to 0..359. For example, sensor 90 and device 270 give (270+45)/90*90 = 270, then 90+270
     * = 360, then 0. An unknown angle or a missing sensor value gives 0.
     */
    private fun computeJpegOrientation(
        characteristics: CameraCharacteristics,
        deviceOrientationDegrees: Int
    ): Int {
        if (deviceOrientationDegrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return 0
        }
        val sensorOrientationDegrees =
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)

        // Round device orientation to a multiple of 90
        val roundedDeviceOrientation = (deviceOrientationDegrees + 45) / 90 * 90

        val jpegOrientation = sensorOrientationDegrees?.plus(roundedDeviceOrientation) ?: 0
        return (jpegOrientation + 360) % 360
    }

    /**
     * Uses the activity's own display from API 30 on and the deprecated default display before
     * that; it is null when no display is attached.
     */
    private val displayRotation: Int?
        get() {
            val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display
            } else {
                @Suppress("DEPRECATION") windowManager.defaultDisplay
            }
            return display?.rotation
        }


    /**
     * Passed to capture but overrides nothing, so capture progress is not observed.
     */
    class PreviewCaptureCallback : CameraCaptureSession.CaptureCallback()

    interface OnImageSavedListener {
        fun onImageSaved(imageUri: Uri)
    }

    /**
     * Runs on the background thread: it puts the Uri into the launching intent, returns that
     * intent as the OK result and finishes.
     */
    private val saveListener = object : OnImageSavedListener {
        override fun onImageSaved(imageUri: Uri) {
            intent.putExtra(EXTRA_OUTPUT, imageUri)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Lets the saving step be swapped without touching the capture flow.
     */
    fun interface ImageSaveTaskFactory{
        fun createSaveTask(image:Image,saveListener: OnImageSavedListener): Runnable
    }

    /**
     * The image is stored under "/scans/". A null Uri from storage leaves the activity open with
     * no result, and an IOException is only reported.
     */
    class DefaultImageSaveTaskFactory: ImageSaveTaskFactory{
        override fun createSaveTask(image: Image, saveListener: OnImageSavedListener): Runnable {
            return Runnable {
                try {
                    FileStorage.storeImage(image, "/scans/")?.let {
                        saveListener.onImageSaved(it)
                    }
                } catch (e: IOException) {
                    SilentExceptionReporter.reportOnce(ACRA.getErrorReporter(), e, LogLevel.ERROR, "")
                }
            }
        }
    }
}

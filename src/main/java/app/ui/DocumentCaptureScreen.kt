/*
 * Runs a document scanning screen: it binds views, asks for the camera permission, drives a live
 * capture with edge detection, passes each captured or picked image through an image processor,
 * shows the result for review and, once enough pages are saved, submits them through a link.
 * Control goes from the camera or a gallery pick into onImageCapturedEvent or onActivityResult,
 * then through processImage and imageOut, then the accept button, processAndSaveImage and
 * onScanCompleted, and ends in submitScans. capturedUris and pageCount carry pages between these
 * steps, and submitScans resets both. The host must call onViewCreated first, because it loads the
 * configuration and binds the views that every later call uses.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R
import com.cyvaren.kmc.ken.engines.ImageProcessor
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration
import com.cyvaren.kmc.ken.engines.processing.TargetFrameCropType
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder
import com.cyvaren.kmc.kut.utilities.AppContextProvider
import com.cyvaren.kmc.kut.utilities.Licensing
import java.io.FileOutputStream
import kotlin.math.roundToInt
import app.ui.Yi

/**
 * Registers itself as the captured-image listener on the capture experience and as the image-out
 * listener on the processor. The init block at the end runs after all property initializers.
 */
class DocumentCaptureScreen
    (val activity: AppCompatActivity, var document: AppConfig, val host: FormFragment2)
    : ImageCapturedEventListener, ImageProcessor.ImageOutListener {

    private var rootView: View? = null
    private var validateButton: Button? = null
    private var captureExperience: DocumentCaptureExperience? = null
    private var captureView: ImageCaptureView? = null
    private var previewControl: ImgReviewEditCntrl? = null
    private var headerView: View? = null
    private var otherScanButton: Button? = null
    private var captureContainer: ViewGroup? = null
    private var buttonHolder: ViewGroup? = null
    private var galleryView: View? = null
    private var galleryBadge: TextView? = null
    private var progressDialog : ProgressDialog? = null
    private var imageProcessor: ImageProcessor? = null
    // Processor configuration string built by loadConfiguration, with the configured resolution
    // appended at its end; processImage hands it to ImageProcessorConfiguration.
    private var configuration: String? = null
    // True for the first, cropped processing attempt. startProcessing sets it false for the
    // uncropped retry. processImage and imageOut read it to choose between retrying and showing
    // the error dialog.
    private var cropEnabled = true
    private var actionButton : Button? = null
    // Set when a gallery image is shown for review; while it is true, resume does not restart the
    // camera.
    private var scanning : Boolean = false
    private var canUpload = false
    private var documentType: ScanDocument.Type = ScanDocument.Type.A4
    // Pages kept so far, in order. submitScans turns them into request parameters by index and
    // then replaces the list.
    private var capturedUris = ArrayList<Uri>()
    // Pages completed since the last submit; onScanCompleted compares it with maxScans.
    private var pageCount : Int = 0
    // Example: an A4 document with maximumScans "3" gets 3, a both-sides type gets 2, and any
    // other type keeps 1.
    private var maxScans : Int = 1
    // Copied from the document type in createCaptureExperience; onScanCompleted uses it to return
    // to the camera for the second side.
    private var bothSides = false
    // Replaced in loadConfiguration by the configured value, or by that method's own default.
    private var resolution = "300"

    // On every draw of the button holder, hides the holder when none of its children is visible,
    // so an empty bar takes no space. It is added in bindViews and removed in release.
    private val drawListener by lazy {
        ViewTreeObserver.OnDrawListener {
            val buttonsHolder = buttonHolder ?: return@OnDrawListener
            val stackedChildren = buttonHolder?.let(ViewUtils::children)
            val hasStackedButtons = stackedChildren?.any(ViewUtils::isVisible) ?: false
            ViewUtils.setVisible(buttonsHolder, hasStackedButtons)
        }
    }

    // Restarts the camera only when no gallery image is under review.
    fun resume() {
        if (!scanning) {
            createCaptureExperience()
            takePicture()
        }
    }

    fun clearCapture() {
        clearCaptureState()
    }

    fun reset() {
        clearCaptureState()
    }

    // Tears down the camera, then the review image and processor buffers, then detaches the draw
    // listener so the holder no longer calls back into this screen.
    fun release() {
        releaseCaptureExperience()
        resetImageReview()
        buttonHolder?.viewTreeObserver?.removeOnDrawListener(drawListener)
    }

    // Resets the page list, reads the document configuration and binds views before asking for the
    // camera permission, because ensureCaptureView needs rootView and canUpload.
    fun onViewCreated(view: View) {
        capturedUris = ArrayList()
        rootView = view
        loadConfiguration()
        bindViews()

        // When granted, the capture view and experience are built. When denied, the permission
        // result is handed to the resource fragments registered on the host's child fragment
        // manager.
        val permissions = PermissionHelper(host).request(arrayOf(Manifest.permission.CAMERA))
        permissions.subscribe {
            if (it.granted) {
                ensureCaptureView()
                createCaptureExperience()
            }
            else {
                Res.getPrimaryResources()
                    .registerFragments(host.childFragmentManager, it)
            }
        }
    }

    // Each value falls back to a default when the configurations map or its key is missing.
    private fun loadConfiguration() {
        val docConfig = document.configurations
        canUpload = readCanUploadDocument(docConfig)
        mimeTypes = readMimeTypes(docConfig)
        resolution = readResolution(docConfig)
        configuration = "_DeviceType_2__UseLegacyProcessor__DoCropCorrection__Do90DegreeRotation_4__DoScaleImageToDPI_${resolution}"
        documentType = readDocumentType(docConfig)
        // Only A4 honours maximumScans. The next line then forces 2 for both-sides types, whatever
        // came before.
        if (documentType == ScanDocument.Type.A4) maxScans = readMaxScans(docConfig)
        if (documentType.isBothSides()) maxScans = 2
    }

    // Handles the result of openGalleryPicker, which uses request code 2507. Cancelled or empty
    // results are ignored.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2507 && resultCode == Activity.RESULT_OK && data != null) {
            // A result without a URI does nothing. An empty MIME type is logged by checkMimeType
            // and ends the call.
            data.data?.let { uri ->
                val type = activity.contentResolver.getType(uri)
                    .takeIf(::checkMimeType) ?: return
                // Images go through the same review and processing path as camera shots. Any other
                // type, such as a document file, is counted as a finished page straight away.
                if (type.startsWith("image/")) {
                    runCatching {
                        val bitmap = MediaStore.Images.Media.getBitmap(
                            activity.contentResolver,
                            uri
                        )

                        val image = Image(bitmap)
                        ensureCaptureView()
                        createCaptureExperience()

                        // Keeps resume from taking a new picture over the picked image.
                        scanning = true
                        showReviewState(true)
                        showImage(image)
                    }.exceptionOrNull()?.let(AnimUtils::logError)
                    return
                }
                // The picked URI is stored as is, with no copy, and counts toward maxScans like a
                // saved scan.
                capturedUris.add(uri)
                updateCountBadge()
                onScanCompleted()
            }
        }
    }

    // The action button is bound first and reads rootView itself. The badge is updated once here
    // so it reflects the list reset in onViewCreated.
    private fun bindViews() {
        bindActionButton()
        rootView?.let { v ->
            captureContainer = v.findViewById(ScanDefaults.captureContainerId())
            previewControl = v.findViewById(R.id.spid_technical_scan_preview_capture_view)
            validateButton = v.findViewById(R.id.spid_technical_scan_validate_scan_button)
            otherScanButton = v.findViewById(R.id.spid_technical_scan_other_scan_button)
            galleryView = v.findViewById(R.id.spid_technical_scan_button_gallery)
            galleryBadge = v.findViewById(R.id.spid_technical_scan_button_gallery_badge)
            headerView = v.findViewById(R.id.spid_technical_header)
            // Non-cancelable wait dialog, shown while the processor runs and dismissed in
            // imageOut, on processing failure, or in releaseCaptureExperience.
            progressDialog = ProgressDialog(activity).apply {
                setMessage(activity.getString(R.string.txt_wait))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                isIndeterminate = false
            }
            galleryView?.setOnClickListener { openGalleryPicker(this, it) }
            updateCountBadge()
            otherScanButton?.setOnClickListener { onOtherScanClick(this, it) }
            // Keeps the holder in buttonHolder and registers drawListener so the holder hides
            // itself when it is empty.
            v.findViewById<ViewGroup>(R.id.button_holder_VG)
                .also { it.viewTreeObserver.addOnDrawListener(drawListener) }
                .also { buttonHolder = it }
        }
    }

    // Shows the action button only when the document has at least one LINK action. The first such
    // action sets the title and the target.
    private fun bindActionButton() {
        val actions = document.actions ?: return
        val linkActions = actions.filter { it.type == SpidAction.ActionType.LINK }
        if (linkActions.isEmpty()) return

        actionButton = rootView?.findViewById<Button>(R.id.spid_technical_scan_action_button)
            ?.apply {
                ViewUtils.setVisible(this, true)
                val action = linkActions.first()
                text = action.title
                setOnClickListener { openActionLink(action, this@DocumentCaptureScreen, it) }
            }
    }

    // Detaches and drops the capture view, then releases the experience and the review image. The
    // next createCaptureExperience builds fresh ones.
    private fun clearCaptureState() {
        captureContainer?.let { container ->
            container.removeView(captureView)
            captureView = null
        }
        releaseCaptureExperience()
        resetImageReview()
    }

    private fun releaseCaptureExperience() {
        captureView?.let { captureContainer?.removeView(it) }
        captureView = null
        // Unregisters this screen before destroy so a late capture event does not reach a
        // torn-down screen.
        captureExperience?.let { experience ->
            experience.removeOnImageCapturedEventListener(this)
            experience.destroy()
            captureExperience = null
        }
        progressDialog?.let { dialog ->
            dialog.takeIf(ProgressDialog::isShowing)?.dismiss()
        }
    }

    // Frees the bitmap and file buffers of the reviewed image before clearing the control, then
    // lets the processor clean up.
    private fun resetImageReview() {
        val reviewView = previewControl
        reviewView?.image?.let(::clearImageBuffer)
        reviewView?.clearImage()
        imageProcessor?.doCleanup()
    }

    private fun readCanUploadDocument(docConfig: HashMap<String, String>?): Boolean {
        // String.toBoolean ignores case, so "TRUE" or "true" enables upload. Any other value, or a
        // missing key, disables it.
        return docConfig?.get("canUploadDocument")?.toBoolean() == true
    }

    private fun readMimeTypes(docConfig: HashMap<String, String>?): List<String> {
        return docConfig?.get("documentMimeTypes")?.let {
            // Example: "image/jpeg;application/pdf" gives two entries. Parts are not trimmed, so
            // "a; b" keeps a leading space on " b".
            it.split(";")
        } ?: ScanDefaults.defaultMimeTypes()
    }

    private fun readResolution(docConfig: HashMap<String, String>?): String {
        // Used as a string suffix in the processor configuration.
        return docConfig?.get("resolutionImage") ?: "200"
    }

    private fun readDocumentType(docConfig: HashMap<String, String>?): ScanDocument.Type {
        // The value must be an exact enum constant name. A missing map or key gives A4.
        return docConfig?.get("documentType")
            ?.let(ScanDocument.Type::valueOf)
            ?: ScanDocument.Type.A4
    }

    private fun readMaxScans(docConfig: HashMap<String, String>?): Int {
        // Non-numeric values such as "two" fall back to 1.
        return docConfig?.get("maximumScans")
            ?.let(String::toIntOrNull)
            ?: 1
    }

    // Builds the experience only when none exists, so repeated calls from resume and
    // onScanCompleted reuse it. Detection and stability thresholds come from the document type.
    fun createCaptureExperience() {
        if (captureExperience == null) {
            ensureCaptureView()
            bothSides = documentType.isBothSides()
            val detectionSettings = DocumentDetectionSettings().apply {
                targetFrameAspectRatio = documentType.aspectRatio
                targetFramePaddingPercent = documentType.targetFramePadding
                edgeDetection = DocumentDetectionSettings.DocumentEdgeDetection.GPU_BASED
                maxFillFraction = documentType.maxFillFraction
                minFillFraction = documentType.minFillFraction
                maxSkewAngle = documentType.maxSkewAngle
                toleranceFraction = documentType.toleranceFraction
            }

            val captureCriteria =
                DocumentCaptureExperienceCriteriaHolder().apply {
                    setDetectionSettings(detectionSettings)
                    // The stability check depends on a menu setting, while pitch, roll and focus
                    // checks are always on.
                    isStabilityThresholdEnabled = MenuEntry.isStabilityCheckEnabled(activity)
                    stabilityThreshold = documentType.stabilityDelay
                    isPitchThresholdEnabled = true
                    pitchThreshold = documentType.pitchThreshold
                    isRollThresholdEnabled = true
                    rollThreshold = documentType.rollThreshold
                    isFocusEnabled = true
                }

            captureExperience = DocumentCaptureExperience(captureView)
                .also {
                    it.addOnImageCapturedEventListener(this)
                    it.captureCriteria = captureCriteria
                    val color = activity.getColor(R.color.white)
                    it.guidanceFrameColor = color
                    it.steadyGuidanceFrameColor = color

                    it.capturedMessage.textColor = color
                    styleCaptureExperience(it)
                }
            // A new processor comes with each new experience. processImage registers this screen
            // on it for every run.
            imageProcessor = ImageProcessor()
        }
    }

    // Creates the camera view once and adds it to the capture container.
    private fun ensureCaptureView() {
        if (captureView == null) {
            captureView = ImageCaptureView(activity).also { captureView ->
                rootView?.let { v: View ->
                    val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        // With an action link or upload enabled, the camera sits above the button
                        // holder so the buttons stay visible. Otherwise it takes a bottom-align
                        // rule.
                        if (document.canDoAction(SpidAction.ActionType.LINK) || canUpload)
                            addRule(RelativeLayout.ABOVE, R.id.button_holder_VG)
                        else
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ScanDefaults.captureContainerId())
                    }
                    captureView.layoutParams = layoutParams
                    v.findViewById<RelativeLayout>(ScanDefaults.captureContainerId())
                        .addView(captureView)
                }
            }
        }
    }

    // Sets icons, text sizes and orientations on the experience's messages.
    private fun styleCaptureExperience(exp: DocumentCaptureExperience) = exp.run {
        val camIcon = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_photo_camera_white)
        // decodeResource returns null when decoding fails; the icons are then skipped and the text
        // styling still applies.
        camIcon?.let { icon ->
            val icons = arrayOf(icon)
            setOf(capturedMessage, holdSteadyMessage, centerMessage, zoomInMessage,
                zoomOutMessage, holdParallelMessage, rotateMessage).forEach { msg ->
                msg.setMessageIcons(icons)
            }
        }

        val textSize = activity.resources.getDimension(R.dimen.spid_cyvaren_fontsize_hard).roundToInt()
        zoomInMessage.textSize = textSize
        zoomOutMessage.textSize = textSize

        userInstructionMessage.apply {
            this.textSize = 22
            orientation = CaptureMessage.KUIMessageOrientation.PORTRAIT
        }

        // Forces portrait orientation for A4 and both vehicle registration types. Other types keep
        // the library's orientations, apart from the user instruction message set above.
        when (documentType) {
            ScanDocument.Type.A4,
            ScanDocument.Type.VEHICLE_REGISTRATION_2,
            ScanDocument.Type.VEHICLE_REGISTRATION_3 -> {
                CaptureMessage.KUIMessageOrientation.PORTRAIT.let { portrait ->
                    centerMessage.orientation = portrait
                    zoomInMessage.orientation = portrait
                    zoomOutMessage.orientation = portrait
                    holdParallelMessage.orientation = portrait
                    holdSteadyMessage.orientation = portrait
                    userInstructionMessage.orientation = portrait
                    rotateMessage.orientation = portrait
                }
            }
            else -> {}
        }
    }

    // Switches the screen back to camera mode and starts a capture.
    private fun takePicture() {
        ensureCaptureView()

        //hide review UI and restore camera view
        headerView?.let { ViewUtils.setVisible(it, true) }
        captureView?.let { ViewUtils.setVisible(it, true) }
        actionButton?.let { ViewUtils.setVisible(it, true) }
        previewControl?.let { ViewUtils.setVisible(it, false) }
        validateButton?.let { ViewUtils.setVisible(it, false) }
        otherScanButton?.let { ViewUtils.setVisible(it, false) }
        // The gallery button shows only when uploading is allowed by configuration.
        galleryView?.let { ViewUtils.setVisible(it, canUpload) }
        previewControl?.image?.let(::clearImageBuffer)
        captureExperience?.takePicture()
    }

    // Called with false right after a capture, while processing runs, so retake and accept stay
    // hidden. It is called with true once a processed or picked image is ready.
    private fun showReviewState(reviewing: Boolean) {
        actionButton?.let { ViewUtils.setVisible(it, false) }
        captureView?.let { ViewUtils.setVisible(it, false) }
        headerView?.let { ViewUtils.setVisible(it, false) }
        previewControl?.let { ViewUtils.setVisible(it, true) }
        // Accept is offered only when the document has a submit action.
        if (document.submitAction != null && reviewing)
            validateButton?.let { ViewUtils.setVisible(it, true) }

        otherScanButton?.apply {
            ViewUtils.setVisible(this, reviewing)
            text = activity.getString(com.cyvaren.R.string.img_review_retake)
                .uppercase(activity.resources.configuration.locale)
        }

        validateButton?.apply {
            text = activity.getString(com.cyvaren.R.string.img_review_accept)
                .uppercase(activity.resources.configuration.locale)
        }
        
        galleryView?.let { ViewUtils.setVisible(it, false) }
    }

    // Puts the image into the review control. If that fails, the error is logged and the screen
    // goes back to the camera.
    private fun showImage(image: Image?) {
        runCatching {
            previewControl?.run {
                clearHighlights()
                clearImage()
                setImage(image)
            }
        }.onFailure { AnimUtils.logError(it); takePicture() }

        // Accept leads to processAndSaveImage. submitScans later swaps this handler.
        validateButton?.setOnClickListener { onAcceptImageClick(this, it) }
    }

    // Records a scan analytics event, then moves all view work to the UI thread, because the
    // callback thread is not guaranteed.
    override fun onImageCapturedEvent(imagesCaptured: IImagesCaptured?) {
        trackAnalyticsEvent() // scan
        UiThread.execute {
            showImage(imagesCaptured?.primaryImage)
            showReviewState(false)
            processImage(previewControl?.image)
            progressDialog?.show()
        }
    }

    // Second attempt without target-frame cropping. It is reached only when the cropped attempt
    // failed or produced no image.
    private fun startProcessing() {
        cropEnabled = false
        // Removes the earlier registration before processImage adds it again.
        imageProcessor?.removeImageOutEventListener(this)
        processImage(previewControl?.image)
        progressDialog?.show()
    }

    // Runs the processor on the reviewed image; the result arrives asynchronously in imageOut.
    private fun processImage(image: Image?) {
        imageProcessor?.addImageOutEventListener(this)
        runCatching {
            val config = ImageProcessorConfiguration(configuration).apply {
                // Example: the first attempt crops (TARGET_FRAME_CROP_ON). After a failure
                // cropEnabled is false, so the retry uses TARGET_FRAME_CROP_OFF.
                targetFrameCropType = if (cropEnabled)
                    TargetFrameCropType.TARGET_FRAME_CROP_ON
                else TargetFrameCropType.TARGET_FRAME_CROP_OFF
            }
            imageProcessor?.processImage(image, config)
        }.onFailure { it ->
            AnimUtils.logError(it)
            // A thrown error takes the same path as an empty result in imageOut: retry once
            // without crop, then show the error dialog.
            progressDialog?.dismiss()
            if (cropEnabled) startProcessing()
            else showInstructionDialog()
        }
    }

    // Unregisters first, so each processing run delivers one result to this screen.
    override fun imageOut(event: ImageProcessor.ImageOutEvent?) {
        imageProcessor?.removeImageOutEventListener(this)
        progressDialog?.dismiss()
        event?.image?.let { image ->
            showReviewState(true)
            runCatching { previewControl?.setImage(image) }
                .onFailure(AnimUtils::logError)
        } ?: run {
            // An empty result after the uncropped attempt ends in the error dialog, whose callback
            // finishes the activity.
            if (cropEnabled) startProcessing()
            else showInstructionDialog()
        }
    }

    // Writes the reviewed image as a JPEG page, counts it, and then frees its memory.
    private fun processAndSaveImage(image: Image) {
        val albumBitmap = image.imageBitmap
        val saved = saveBitmapToFile(albumBitmap)
        // Counting can trigger submitScans right away, which reads capturedUris, so the file must
        // already be saved.
        if (saved) onScanCompleted()
        // Recycled after onScanCompleted, because the bitmap is no longer needed once it is
        // written to the file.
        image.imageBitmap.recycle()
        clearImageBuffer(image)
        // A page that could not be written is not counted: back to the camera for another shot.
        if (!saved) takePicture()
    }

    // Errors while freeing buffers are logged and never passed up to the caller.
    private fun clearImageBuffer(image: Image) = runCatching {
        image.imageClearBitmap()
        image.imageClearFileBuffer()
    }.onFailure(AnimUtils::logError)

    // Returns early, leaving all pages in place, when the document has no submit action.
    private fun submitScans() {
        val submit = document.submitAction ?: return
        // Works on a copy, so setting additionalParameters does not change the submit action's own
        // link.
        val link = submit.link?.let { it.copy(url = it.url, type = it.type) }
        link?.run {
            // Example: two URIs become parameters "image_0" and "image_1". A URI whose MIME type
            // is empty uses FileStorage.DEFAULT_MEDIA_TYPE.
            additionalParameters = capturedUris.mapIndexed { index, uri ->
                val ext = FileStorage.getMimeType(activity, uri)
                RequestParameter(
                    "image_$index",
                    if (ext.isNullOrEmpty())
                        FileStorage.DEFAULT_MEDIA_TYPE
                        else Yi.AUx.auX(ext),
                    FileStorage.readBytes(uri),
                    FileStorage.getFileName(uri)
                )
            }
        }
        // Clears pages and counter before navigating, so a new series starts from zero.
        capturedUris = ArrayList()
        updateCountBadge()
        pageCount = 0
        LinkNavigator.openLink(link, host)
        // Later taps on the validate button call submitScans again.
        validateButton?.setOnClickListener { onSubmitClick(this, it) }
    }

    // The badge hides when no page is stored and otherwise shows the count, such as "2".
    private fun updateCountBadge() {
        galleryBadge?.apply {
            ViewUtils.setVisible(this, capturedUris.isNotEmpty())
            text = capturedUris.size.toString()
        }
    }

    // Example: with maxScans 2 and bothSides, the first page returns to the camera with the
    // back-side instruction, and the second submits.
    private fun onScanCompleted() {
        pageCount++

        if (pageCount == maxScans) submitScans()
        else if (bothSides) {
            // Restores camera mode and reuses the existing experience, then changes its
            // instruction text to ask for the other side.
            takePicture()
            createCaptureExperience()
            captureExperience?.userInstructionMessage
                ?.setMessage(activity.getString(R.string.cap_guide_fill_with_doc_verso))
        } else {
            // Multi-page A4 below the limit: the user picks another scan or finishes early with
            // the submit action's title.
            otherScanButton?.apply {
                ViewUtils.setVisible(this, true)
                text = activity.getString(R.string.othr_dc_scan)
                    .uppercase(activity.resources.configuration.locale)
            }
            validateButton?.apply {
                document.submitAction?.let { action ->
                    text = action.title?.uppercase(activity.resources.configuration.locale)
                    setOnClickListener { onFinishClick(this@DocumentCaptureScreen, it) }
                }
            }
        }
    }

    // Shows the processing error dialog; dismissing it through the callback finishes the whole
    // activity.
    private fun showInstructionDialog(errorType: DialogHelper2.ErrorType = DialogHelper2.ErrorType.SCAN_IMAGE_PROCESSING) {
        val fragmentManager = activity.supportFragmentManager
        DialogHelper2.show(fragmentManager, errorType, null) { activity.finish() }
    }

    // Sends one analytics item through the shared list callback. Nothing is sent when no callback
    // is set.
    private fun trackAnalyticsEvent() {
        ComponentDsl.actionListeners.listCallback?.invoke(
            arrayListOf(
                AnalyticItem().apply {
                    name = "action"
                    type = "GA"
                    parameters = hashMapOf(
                        "action" to "scan",
                        "category" to "CYVAREN",
                        "label" to "CNT6"
                    )
                }
            )
        )
    }

    // Null or empty types fail; any other non-empty type passes.
    private fun checkMimeType(type: String?) : Boolean {
        if (TextUtils.isEmpty(type)) {
            AnimUtils.logWarning("Fatal error retrieving MIME type of the file chosen by file picker")
            return false
        }
        return true
    }

    // The URI is added and counted before the file is written. A write failure (compress returning
    // false included) is logged, the URI is taken out of the list again and false is returned.
    // JPEG quality is 75.
    private fun saveBitmapToFile(bitmap : Bitmap): Boolean {
        val image = FileStorage.createFile("/scans/")
        val uri = Uri.fromFile(image)
        capturedUris.add(uri)
        updateCountBadge()
        return runCatching {
            image.outputStream().use { stream ->
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)) { "JPEG compression failed" }
                stream.run(FileOutputStream::flush)
            }
        }.onFailure {
            AnimUtils.logError(it)
            capturedUris.remove(uri)
            updateCountBadge()
            image.delete()
        }.isSuccess
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every screen instance; each loadConfiguration
         * replaces it.
         */
        private var mimeTypes: List<String> = emptyList()

        fun joinMimeTypes(): String = mimeTypes.joinToString(separator = ", ")

        /**
         * Opens the system content picker for any file type, narrowed by EXTRA_MIME_TYPES when a
         * list is configured.
         */
        fun openGalleryPicker(screen: DocumentCaptureScreen, view: View) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            if (mimeTypes.isNotEmpty())
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            // The result goes to the host fragment, which forwards it to onActivityResult with
            // request code 2507.
            screen.host.startActivityForResult(intent, 2507)
        }

        fun onOtherScanClick(screen: DocumentCaptureScreen, view: View) {
            screen.takePicture()
        }

        fun openActionLink(action: SpidAction, screen: DocumentCaptureScreen, view: View) {
            LinkNavigator.openLink(action.link, screen.host)
        }

        /**
         * Does nothing when the review control holds no image.
         */
        fun onAcceptImageClick(screen: DocumentCaptureScreen, view: View) {
            screen.previewControl?.image?.let(screen::processAndSaveImage)
        }

        fun onSubmitClick(screen: DocumentCaptureScreen, view: View) {
            screen.submitScans()
        }

        /**
         * Finishing early and submitting follow the same path, even below maxScans.
         */
        fun onFinishClick(screen: DocumentCaptureScreen, view: View) {
            screen.submitScans()
        }
    }

    // Sets the SDK context and license before any capture view, experience or processor is
    // created.
    init {
        AppContextProvider.setContext(activity)
        Licensing.setMobileSDKLicense(activity.getString(R.string.licence))
    }
}

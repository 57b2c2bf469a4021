/*
 * Form field that lets the user attach an image or PDF, taken with the camera or picked from
 * files, and exposes it as an EncodedImage. The attachment is tracked only as photoUri: setValue
 * writes incoming bytes to a file under /scans/ and keeps its Uri, getValue reads that file back,
 * and the picker and camera callbacks replace the Uri. Each change goes through updateButtonState,
 * which switches between the pick button and the view and delete buttons and redraws the preview.
 * inflate must run before picking works, since it wires the click handlers and registers the
 * picker observers and permission cleanup on the fragment lifecycle.
 */
package app.ui

import android.Manifest
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ei.lifecycle.observers.CameraPickerLifecycleObserver
import com.ei.lifecycle.observers.FilePickerLifecycleObserver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.Disposable
import app.ui.Yi.AUx.toMediaType

class PhotoFormItem(
    id: Int,
    val fragment: Fragment,
    private var pickerSheet: ActionSheet,
    private val formKey: String?,
    value: EncodedImage?,
    title: String? = null,
    private val allowedTypes: List<AttachmentType> = supportedTypes,
    private val formField: FormField? = null,
    private val cameraRequestCode: Int? = null,
    private val onPermissionDenied: (DialogOptions) -> Unit = { showDialog(fragment.parentFragmentManager, it) }
) : FormItem3<EncodedImage>(id, title, value, null) {

    // Single holder of the current attachment; null shows only the pick button.
    private var photoUri: Uri? = null
    private var filePicker: FilePickerLifecycleObserver? = null
    private var cameraPicker: CameraPickerLifecycleObserver? = null
    // Kept so the pending camera-permission subscription can be disposed when the fragment stops.
    private var permissionRequest: Disposable? = null

    // Each binding is nullable, so every use below goes through a null check.
    private val imageView: ImageView? by bindView(inputId)
    private val titleTextView: TextView? by bindView(androidx.loader.R.id.title)
    private val pickView: FloatingActionButton? by bindView(R.id.lisa_form_item_select)
    private val fullScreenView: FloatingActionButton? by bindView(R.id.lisa_form_item_full_screen)
    private val deleteView: FloatingActionButton? by bindView(R.id.lisa_form_item_delete)

    private var pickClickListener = View.OnClickListener { onPickClicked(it) }
    private var viewClickListener = View.OnClickListener { onViewClicked(it) }

    override fun getView(): ImageView? = imageView

    // A null value leaves photoUri as it is, so this cannot clear an attachment. A value whose
    // base64ImageData is null is saved as an empty file. A failed save is only logged, and the
    // previous Uri stays.
    override fun setValue(value: EncodedImage?) {
        value?.let {
            runCatching {
                FileStorage.saveBytes("/scans/", value.base64ImageData ?: ByteArray(0))
            }.onSuccess {
                photoUri = it
            }.onFailure {
                Logger2.logError(it)
            }
        }
        updateButtonState()
    }

    // Builds the value from the file at photoUri plus its file name and media type, reading the
    // whole file on every call, including through currentValue and the detach handler in
    // FormItem3.
    override fun getValue(): EncodedImage? = Bundles.safeLet(photoUri, fragment.context) { uri, context ->
            EncodedImage(
                FileStorage.readBytes(uri),
                Bundles.getFileName(uri, context),
                FileStorage.getMimeType(AppStatics.primaryResources, uri).toMediaType()
            )
        }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)


        titleTextView?.text = formField?.title

        // The formKey image is loaded first; the pre-draw hook below calls updateButtonState,
        // which may replace it with the local attachment.
        ImageLoader.with(view.context)?.load(formKey)?.into(getView())

        pickView?.setOnClickListener(pickClickListener)
        // The delete button clears the attachment through onFullScreenClicked, while the
        // full-screen button opens it through onViewClicked.
        deleteView?.setOnClickListener { onFullScreenClicked(it) }
        fullScreenView?.setOnClickListener(viewClickListener)

        getView()?.let { imageView ->
            val viewTreeObserver = imageView.viewTreeObserver
            // Defers updateButtonState to the first draw so button visibility and the preview are
            // set once layout exists. The listener removes itself so it runs once; a dead observer
            // cannot remove listeners, so the image view's current observer is used instead.
            viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        imageView.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    updateButtonState()
                    // Returning true lets this frame draw normally.
                    return true
                }
            })
        }

        registerPickers()
        // Ends a pending camera-permission request when the fragment stops.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                permissionRequest?.dispose()
            }
        })

        return view
    }

    private fun onFullScreenClicked(view: View) {
        clearPhoto()
    }

    private fun onPickClicked(view: View) {
        fragment.activity?.let { activity ->
            pickerSheet.content = (object : DelegatingTarget() {
                override fun onStart() {
                    requestCameraPermission(
                        onGranted = { launchCamera() },
                        onDenied = { onPermissionDenied(it) }
                    )
                }
                override fun onStop() {
                    filePicker?.launchFilePicker()
                }
            })
            Bundles.showSheet(activity, pickerSheet)
        }
    }

    private fun onViewClicked(view: View) {
        // A PDF, judged by its MIME type, is opened with FileStorage.openFile; any other type,
        // including an unknown one, opens in ImagePreviewActivity.
        if (photoUri?.let { Bundles.getMimeType(it) } == "application/pdf") {
            FileStorage.openFile(photoUri, "application/pdf")
        } else {
            val intent = ImagePreviewActivity.createIntent(photoUri)
            view.context.startActivity(intent)
        }
    }

    private fun clearPhoto() {
        photoUri = null
        updateButtonState()
    }

    private fun updateButtonState() {
        val hasPhoto = photoUri != null

        pickView?.let { ViewUtils.setVisible(it, !hasPhoto) }
        fullScreenView?.let { ViewUtils.setVisible(it, hasPhoto) }
        deleteView?.let { ViewUtils.setVisible(it, hasPhoto) }

        // A PDF attachment is first rendered to a preview image under /scans/; when safeLet yields
        // null, the image at formKey is shown instead.
        getView()?.let { image ->
            val success = Bundles.safeLet(photoUri, image.context) { uri, context ->
                val mimeType = Bundles.getMimeType(uri)
                val toLoad = if (mimeType == "application/pdf") {
                    Bundles.createPdfPreview(uri, context, "/scans/")
                } else uri
                Bundles.loadImage(image, context, toLoad)
            }
            if (success == null) {
                ImageLoader.with(image.context)?.load(formKey)?.into(image)
            }
        }
    }

    private fun registerPickers() {
        // Pickers are created only if the fragment has an activity at inflate time; otherwise both
        // stay null, and the file and camera launches do nothing.
        fragment.activity?.activityResultRegistry?.let { registry ->
            filePicker = FilePickerLifecycleObserver(
                registry,
                allowedTypes,
                { uri ->
                    uri?.let {
                        photoUri = uri
                        updateButtonState()
                    }
                }
            )

            cameraPicker = CameraPickerLifecycleObserver(
                registry,
                cameraRequestCode,
                { uri ->
                    uri?.let {
                        // The camera result is passed through saveScan, and the Uri it returns
                        // becomes the attachment.
                        photoUri = it.saveScan(fragment.requireContext())
                        updateButtonState()
                    }
                }
            )
        }

        // Both pickers are lifecycle observers, so they are added to the fragment's lifecycle.
        fragment.lifecycle.let { lifecycle ->
            filePicker?.let { lifecycle.addObserver(it) }
            cameraPicker?.let { lifecycle.addObserver(it) }
        }
    }

    private fun requestCameraPermission(onGranted: () -> Unit, onDenied: (DialogOptions) -> Unit) {
        permissionRequest = PermissionHelper(fragment)
            .request(Manifest.permission.CAMERA)
            .subscribe { permResult ->
                if (permResult.granted) {
                    onGranted()
                } else {
                    onDenied(permResult)
                }
            }
    }

    private fun launchCamera() {
        val activity = fragment.activity
        // With a formField, the overlay picker is used and the plain camera is skipped. Otherwise
        // the camera writes into a new /scans/ file shared through a FileProvider whose authority
        // is the package name.
        formField?.let {
            cameraPicker?.launchOverlayPicker(it)
            return
        }
        if (activity == null) return
        cameraPicker?.launchCameraPicker(
            FileProvider.getUriForFile(
                activity, activity.packageName, FileStorage.createFile("/scans/")
            )
        )
    }
}

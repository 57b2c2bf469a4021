/*
 * Lets the user pick a file or take a photo and hands the resulting Uri to a statically held
 * callback. A fresh launch asks for the camera permission, then starts either a camera intent or a
 * document picker. onActivityResult turns the reply into a Uri, invokes the callback and finishes.
 * capturedUri, the system camera's output target, is kept in the saved state so it survives
 * recreation.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

@ActivityEntry
class MediaPickerActivity : SingleFragmentActivity5() {

    companion object {
        /**
         * Static, so every instance shares it and it outlives recreation; while it is null,
         * results are dropped.
         */
        private var resultCallback: ((Uri?) -> Unit)? = null
        private var resultFragment: Fragment? = null
    }

    private var capturedUri: Uri? = null

    private val shouldStartCamera: Boolean by lazy {
        // Missing extras or a missing key give false.
        intent?.extras?.getBoolean("SHOULD_START_CAMERA", false) == true
    }

    private val overlay: FormField? by lazy {
        val formOverlay = intent?.extras?.getSerializable("CAMERA_OVERLAY_EXTRA")
        formOverlay as? FormField
    }

    @Suppress("UNCHECKED_CAST")
    private val mimeTypes: ArrayList<AttachmentType>? by lazy {
        // The as? cast checks only that the value is an ArrayList, not its element types.
        intent?.extras?.getSerializable("MIME_TYPES_EXTRA") as? ArrayList<AttachmentType>
    }

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        capturedUri?.let { out.putParcelable("URI_CAPTURED_KEY", it) }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // Only a fresh launch requests the permission and starts a picker; a recreated instance
        // restores capturedUri and waits for the result of the picker already started.
        if (savedState == null) {
            PermissionHelper(this).request(arrayOf("android.permission.CAMERA")).subscribe {
                if (it.granted) startSelection()
                else {
                    // On denial the callback is not invoked; the result is registered with the
                    // result fragment's child manager before finishing.
                    resultFragment?.childFragmentManager?.let { manager ->
                        ResourceStrings.getPrimaryResources().registerFragments(manager, it)
                    }
                    finish()
                }
            }
        } else capturedUri = savedState.getParcelable("URI_CAPTURED_KEY")
    }

    // 7857: camera capture, 7856: document picker
    private fun startSelection() {

        try {
            startActivityForResult(
                if (shouldStartCamera) buildCameraIntent()
                else buildDocumentIntent(),
                if (shouldStartCamera) 7857 else 7856
            )
        } catch (e: ActivityNotFoundException) {
            AccountRepository.logError(e, intent)
        }
    }

    private fun buildCameraIntent(): Intent {

        val cameraIntent = AccountRepository.safeLet(
            overlay,
            overlay?.layoutId
        ) { formField, _ -> CameraActivity.createIntent(this@MediaPickerActivity, formField) }
            ?: (Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The system camera writes the full-size photo to this FileProvider Uri, which
                // uses packageName as authority and points to a new file under /scans/.
                capturedUri = FileProvider.getUriForFile(
                    this@MediaPickerActivity,
                    packageName,
                    FileStorage.createFile("/scans/")

                )

                putExtra(MediaStore.EXTRA_OUTPUT, capturedUri)
            })

        return cameraIntent
    }

    private fun buildDocumentIntent(): Intent {
        val galleryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            // One AttachmentType value can list several types split by semicolons, so
            // "image/png;image/jpeg" becomes two entries in the flattened array.
            putExtra(
                "android.intent.extra.MIME_TYPES", mimeTypes?.map { it.value.split(";") }?.flatten()?.toTypedArray()
            )

        }

        return galleryIntent
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK reports null.
        if (resultCode == Activity.RESULT_OK) resultCallback?.apply {
            var uri: Uri? = null

            when (requestCode) {
                // A PDF keeps its picked Uri with persistable read access so it can be reopened
                // later; other types are reported as the Uri that saveScan returns.
                7856 -> data?.data?.let { selected ->
                    uri = if (AccountRepository.getMimeType(selected) == "application/pdf") {
                        contentResolver.takePersistableUriPermission(
                            selected,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )

                        selected
                    } else selected.saveScan(this@MediaPickerActivity)
                }

                7857 -> {
                    // A capture from CameraActivity carries its Uri in EXTRA_OUTPUT; otherwise the
                    // file the system camera wrote to capturedUri goes through saveScan.
                    uri = if (CameraActivity.isCaptureIntent(data)) (data?.extras?.get(
                        MediaStore.EXTRA_OUTPUT
                    ) as? Uri)
                    else capturedUri?.let { it.saveScan(this@MediaPickerActivity) }

                }
            }

            // An unknown request code leaves uri null, so null is reported.
            invoke(uri)
        } else resultCallback?.invoke(null)
        finish()
    }
}

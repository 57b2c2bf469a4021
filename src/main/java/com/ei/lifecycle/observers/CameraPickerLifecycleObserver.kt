/*
 * Wraps two photo-capture launchers, one using OverlayPickerContract with the given overlay mode
 * and one using the platform TakePicture contract, and passes every outcome to the single callback
 * as a Uri or null. Both launchers are registered in onCreate and unregistered in onDestroy, so
 * the observer must be added to a lifecycle before either launch method is called.
 */
package com.ei.lifecycle.observers

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.FormField
import app.OverlayPickerContract

class CameraPickerLifecycleObserver(
    private val registry: ActivityResultRegistry,
    private val overlayMode: Int?,
    private val callback: (uri: Uri?) -> Unit
) : DefaultLifecycleObserver {

    private lateinit var overlayLauncher: ActivityResultLauncher<FormField>
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>

    /**
     * TakePicture reports only a success flag, so the target Uri is kept here and handed to the
     * callback only when the capture succeeds.
     */
    private var pendingUri: Uri? = null

    override fun onCreate(owner: LifecycleOwner) {
        overlayLauncher = registry.register("camera_overlay_picker", owner, OverlayPickerContract(overlayMode)) { uri ->
            callback(uri)
        }

        cameraLauncher = registry.register("classic_camera_picker", owner, ActivityResultContracts.TakePicture()) { isSucceed ->
            callback(if (isSucceed) pendingUri else null)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        overlayLauncher.unregister()
        cameraLauncher.unregister()
    }

    fun launchOverlayPicker(formField: FormField) {
        overlayLauncher.launch(formField)
    }

    fun launchCameraPicker(uri: Uri) {
        pendingUri = uri
        cameraLauncher.launch(uri)
    }
}

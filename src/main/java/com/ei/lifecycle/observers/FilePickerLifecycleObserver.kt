/*
 * Registers a launcher built from FilePickerContract and the allowed attachment types when the
 * owner is created, forwards the picked Uri, or null, to the callback, and unregisters it in
 * onDestroy. launchFilePicker works only after onCreate has set up the launcher.
 */
package com.ei.lifecycle.observers

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.AttachmentType
import app.FilePickerContract

class FilePickerLifecycleObserver(
    private val registry: ActivityResultRegistry,
    private val filters: List<AttachmentType>,
    private val callback: (uri: Uri?) -> Unit
) : DefaultLifecycleObserver {

    private lateinit var filePickerLauncher: ActivityResultLauncher<String>

    override fun onCreate(owner: LifecycleOwner) {
        filePickerLauncher = registry.register("file_picker", owner, FilePickerContract(filters)) { uri ->
            callback(uri)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        filePickerLauncher.unregister()
    }

    fun launchFilePicker() {
        filePickerLauncher.launch("*/*")
    }
}

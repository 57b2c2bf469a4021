package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import app.ui.CameraActivity
import app.ui.FormField

/**
 * Takes a photo with the in-app camera, which draws the form field's overlay; the result is the
 * saved photo's Uri, or null when cancelled. [overlayMode] is the camera screen's theme.
 */
class OverlayPickerContract(private val overlayMode: Int?) : ActivityResultContract<FormField, Uri?>() {

    override fun createIntent(context: Context, input: FormField): Intent =
        CameraActivity.createIntent(context, input, overlayMode)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(MediaStore.EXTRA_OUTPUT) else null
}

package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import app.ui.AttachmentType

/**
 * Picks one openable document of the MIME type given at launch, limited to the types of
 * [filters]; the result is its Uri, or null when cancelled.
 */
class FilePickerContract(private val filters: List<AttachmentType>) : ActivityResultContract<String, Uri?>() {

    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input)
            .putExtra(Intent.EXTRA_MIME_TYPES, filters.flatMap { it.value.split(";") }.toTypedArray())

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}

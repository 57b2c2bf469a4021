package app.ui

import android.net.Uri

/**
 * Answer that is a received file rather than XML: its name and where it was stored. Kept as a
 * key/value pair, the name being the key and the file's URI the value.
 */
class SimpleResponse : ResponseBase() {

    private var fileUri: Uri? = null
    private var fileName: String? = null

    fun setUri(uri: Uri?) {
        fileUri = uri
    }

    fun setName(name: String?) {
        fileName = name
    }

    val requestKey: String?
        get() = fileName

    val requestValue: String?
        get() = fileUri?.toString()
}

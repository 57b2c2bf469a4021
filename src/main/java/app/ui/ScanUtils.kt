/*
 * Scan helpers: a dialog-showing function, the attachment types allowed for scans, and saving a
 * URI's content under "/scans/" through FileStorage.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager

val showDialog: (FragmentManager, DialogOptions) -> Unit = { fm, dialogOptions -> AppContext.getInstance().registerFragments(fm, dialogOptions) }

val supportedTypes = listOf(AttachmentType.IMAGE)

/**
 * Any failure is logged and gives null.
 */
fun Uri.saveScan(context: Context): Uri? = runCatching {
    FileStorage.saveFile(context, "/scans/", this)
}.onFailure(Logger2::logError).getOrNull()

// Replaces the cyvaren KMC SDK's on-screen capture guidance message.
package com.cyvaren.kmc.kui.uicontrols.captureanimations

import android.graphics.Bitmap
import android.graphics.Color

/** A guidance text, its style, and the icons shown beside it. */
class CaptureMessage(private var message: String = "") {
    var textColor: Int = Color.WHITE
    var textSize: Int = 18
    var orientation: KUIMessageOrientation = KUIMessageOrientation.LANDSCAPE
    var messageIcons: Array<Bitmap> = emptyArray()
        private set

    fun setMessage(message: String) {
        this.message = message
    }

    fun getMessage(): String = message

    fun setMessageIcons(icons: Array<Bitmap>) {
        messageIcons = icons
    }

    enum class KUIMessageOrientation { PORTRAIT, LANDSCAPE }
}

// Replaces the cyvaren KMC SDK's camera view. This stand-in has no camera: it shows and captures
// the frames handed to deliverFrame (for example a picture chosen by the user).
package com.cyvaren.kmc.kui.uicontrols

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

class ImageCaptureView(context: Context) : ImageView(context) {
    private var pendingCapture: ((Bitmap) -> Unit)? = null

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    /** Shows [frame]; when a capture is waiting, it receives the frame. */
    fun deliverFrame(frame: Bitmap) {
        setImageBitmap(frame)
        pendingCapture?.let { capture ->
            pendingCapture = null
            capture(frame)
        }
    }

    /** Waits for the next frame and hands it to [onCaptured]. */
    fun captureNextFrame(onCaptured: (Bitmap) -> Unit) {
        pendingCapture = onCaptured
    }

    fun cancelCapture() {
        pendingCapture = null
    }
}

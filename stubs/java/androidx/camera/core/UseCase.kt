// Replaces CameraX's use case base class. In this stand-in a use case receives the frames that
// ProcessCameraProvider.deliverFrame hands in from a device-less source.
package androidx.camera.core

import android.graphics.Bitmap

abstract class UseCase {
    /** Receives one frame, upright after rotating by [rotationDegrees]. */
    abstract fun onFrame(frame: Bitmap, rotationDegrees: Int)
}

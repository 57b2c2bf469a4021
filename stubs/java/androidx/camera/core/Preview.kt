// Replaces CameraX's preview use case: shows each frame on the surface provider (a PreviewView).
package androidx.camera.core

import android.graphics.Bitmap

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    override fun onFrame(frame: Bitmap, rotationDegrees: Int) {
        surfaceProvider?.showFrame(frame, rotationDegrees)
    }

    /** Where preview frames are shown. */
    fun interface SurfaceProvider {
        fun showFrame(frame: Bitmap, rotationDegrees: Int)
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

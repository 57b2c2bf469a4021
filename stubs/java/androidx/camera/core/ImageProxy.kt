// Replaces CameraX's frame handle: a media Image with its metadata, closed by the analyzer.
package androidx.camera.core

import android.media.Image

class ImageProxy(
    val image: Image?,
    val imageInfo: ImageInfo,
    private val onClose: () -> Unit,
) : AutoCloseable {
    val width: Int get() = image?.width ?: 0
    val height: Int get() = image?.height ?: 0

    override fun close() {
        image?.close()
        onClose()
    }
}

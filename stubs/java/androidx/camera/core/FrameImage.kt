// Part of the CameraX stand-in: a frame handed in as a media Image of format JPEG (one plane holding
// the compressed frame), a format ML Kit's InputImage.fromMediaImage reads.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class FrameImage(frame: Bitmap, private val time: Long) : Image() {
    private val frameWidth = frame.width
    private val frameHeight = frame.height
    private val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()

    override fun getFormat() = ImageFormat.JPEG
    override fun getWidth() = frameWidth
    override fun getHeight() = frameHeight
    override fun getTimestamp() = time
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
    })
    override fun close() {}
}

// Replaces CameraX's per-frame metadata.
package androidx.camera.core

class ImageInfo(val rotationDegrees: Int, val timestamp: Long)

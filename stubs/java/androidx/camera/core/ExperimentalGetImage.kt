// Replaces CameraX's opt-in marker for ImageProxy.image (androidx.camera:camera-core is not served
// at a version this build can use).
package androidx.camera.core

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class ExperimentalGetImage

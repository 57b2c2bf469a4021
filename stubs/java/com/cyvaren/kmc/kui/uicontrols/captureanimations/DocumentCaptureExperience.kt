// Replaces the cyvaren KMC SDK's document capture experience: takePicture waits for the next
// frame of the ImageCaptureView and reports it to the listeners as the captured page.
package com.cyvaren.kmc.kui.uicontrols.captureanimations

import android.graphics.Color
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener
import java.util.concurrent.CopyOnWriteArrayList

class DocumentCaptureExperience(private var view: ImageCaptureView?) {
    private val listeners = CopyOnWriteArrayList<ImageCapturedEventListener>()

    var captureCriteria = DocumentCaptureExperienceCriteriaHolder()
    var guidanceFrameColor = Color.WHITE
    var steadyGuidanceFrameColor = Color.GREEN
    val capturedMessage = CaptureMessage()
    val holdSteadyMessage = CaptureMessage()
    val centerMessage = CaptureMessage()
    val zoomInMessage = CaptureMessage()
    val zoomOutMessage = CaptureMessage()
    val holdParallelMessage = CaptureMessage()
    val rotateMessage = CaptureMessage()
    val userInstructionMessage = CaptureMessage()

    fun addOnImageCapturedEventListener(listener: ImageCapturedEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnImageCapturedEventListener(listener: ImageCapturedEventListener) {
        listeners.remove(listener)
    }

    fun takePicture() {
        view?.captureNextFrame { frame ->
            val captured = object : IImagesCaptured {
                override val primaryImage = Image(frame)
            }
            listeners.forEach { it.onImageCapturedEvent(captured) }
        }
    }

    fun destroy() {
        view?.cancelCapture()
        view = null
        listeners.clear()
    }
}

// Replaces the cyvaren KMC SDK's capture listener.
package com.cyvaren.kmc.kui.uicontrols

interface ImageCapturedEventListener {
    fun onImageCapturedEvent(imagesCaptured: IImagesCaptured?)
}

// Replaces the cyvaren KMC SDK's image holder (com.cyvaren.kmc.ken.engines.data.Image).
package com.cyvaren.kmc.ken.engines.data

import android.graphics.Bitmap

/** A captured or processed page: its bitmap and, once encoded, its file bytes. */
class Image(bitmap: Bitmap) {
    var imageBitmap: Bitmap = bitmap
        private set
    var imageFileBuffer: ByteArray? = null

    fun imageClearBitmap() {
        if (!imageBitmap.isRecycled) imageBitmap.recycle()
    }

    fun imageClearFileBuffer() {
        imageFileBuffer = null
    }
}

// Replaces the cyvaren KMC SDK's image review control: shows the captured page.
package com.cyvaren.kmc.kui.uicontrols

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.cyvaren.kmc.ken.engines.data.Image

class ImgReviewEditCntrl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    private var shown: Image? = null

    val image: Image?
        get() = shown

    fun setImage(image: Image?) {
        shown = image
        setImageBitmap(image?.imageBitmap)
    }

    fun clearImage() {
        shown = null
        setImageDrawable(null)
    }

    /** Removes the detected-edge highlight (a colour filter in this stand-in). */
    fun clearHighlights() {
        clearColorFilter()
    }
}

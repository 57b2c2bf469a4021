package app.ui

import android.view.View
import android.widget.ImageView
import com.cic_prod.epasal.R

/**
 * Gives an image output with an IMAGE_FORMAT ratio (a preset such as BANNER, or "16/9") the
 * height that matches its width; the image itself is bound as usual.
 */
class CardImageStyler : IntCodeFilter(R.id.image) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val ratio = SpidFormatValue.parseFloat(output.findFormatValue(FormatSpec.FormatType.IMAGE_FORMAT))
        val imageView = outputView(view, output) as? ImageView
        if (ratio != null && ratio > 0f && imageView != null) {
            whenLaidOut(imageView) { image ->
                val height = (image.width / ratio).toInt()
                if (image.layoutParams.height != height) {
                    image.layoutParams = image.layoutParams.apply { this.height = height }
                }
            }
        }
        return false
    }
}

package app.ui

import android.view.View
import android.widget.ImageView
import com.cic_prod.epasal.R

/** Loads a background image output and shows the overlay that keeps the card text readable. */
class CardBackgroundStyler : IntCodeFilter(R.id.background_image) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val imageView = outputView(view, output) as? ImageView ?: return false
        val hasImage = !output.value.isNullOrBlank()
        ViewMapper.setImageUrl(imageView, output.value)
        ViewUtils.setVisible(imageView, hasImage)
        view.findViewById<View>(R.id.background_image_overlay)?.let { ViewUtils.setVisible(it, hasImage) }
        return true
    }
}

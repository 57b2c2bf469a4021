package app.ui

import android.view.View
import android.widget.ImageView
import com.cic_prod.epasal.R

/** Shows a local ("local://name") icon output through the icon loader, which also tints it. */
class CardIconStyler : IntCodeFilter(R.id.icon) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val value = output.value
        val imageView = outputView(view, output) as? ImageView
        // Any other output type, a null or non-local value, or a view that is not an ImageView
        // returns false, so the output is not claimed here.
        if (output.type != OutputItem.OutputType.IMAGE || value == null || !value.startsWith(LOCAL) || imageView == null) {
            return false
        }
        val name = value.substring(LOCAL.length)
        imageView.setImageResource(AccountRepository.getIconLoader().getDrawableIdForLocalImage(view.context, name, imageView))
        return true
    }

    private companion object {
        const val LOCAL = "local://"
    }
}

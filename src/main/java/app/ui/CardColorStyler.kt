/*
 * Tints parts of a card item that has a state or a template. The template color goes to the icon
 * or template indicator, the state color goes to the status view, and the combined
 * state-or-template color goes to the surtitle. A view is tinted only when output.position equals
 * the resource name of one of those ids, and the index of that name picks the id to tint.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cic_prod.epasal.R

class CardColorStyler : Filter() {

    private val iconIds: Array<Int> = arrayOf(
        androidx.loader.R.id.icon,
        R.id.template_indicator
    )
    private val statusIds: Array<Int> = arrayOf(R.id.status)
    private val surtitleIds: Array<Int> = arrayOf(
        R.id.surtitle
    )

    /**
     * Names are resolved lazily, once, and keep the same order as the id arrays, so an index found
     * by name selects the matching id.
     */
    private val iconNames by lazy {
        iconIds.map { it.toResourceName() }
    }

    private val statusNames by lazy {
        statusIds.map { it.toResourceName() }
    }

    private val surtitleNames by lazy {
        surtitleIds.map { it.toResourceName() }
    }

    override fun accepts(item: ListItem3?, output: ListOutput): Boolean =
        item != null && (item.state != null || item.template != null)

    override fun applyColors(view: View, output: ListOutput, item: ListItem3?): Boolean {
        item?.let { item ->
            item.template?.also { template ->
                val i = iconNames.indexOfFirst { it == output.position }
                if(i >= 0) {
                    template.getColorIfNotDefault(view.context)?.let { color ->
                        view.setTint(color, iconIds[i])
                    }
                }
            }

            item.state?.also {
                val i = statusNames.indexOfFirst { name -> name == output.position }
                if(i >= 0) {
                    view.setTint(it.getColor(view.context), statusIds[i])
                }
            }
            item.resolveStateOrTemplateColor(view.context)?.also { resolvedColor ->
                val i = surtitleNames.indexOfFirst { it == output.position }
                if(i >= 0) {
                    view.setTint(resolvedColor, surtitleIds[i])
                }
            }
        }

        return false
    }
    /**
     * A view that is missing, or is neither an ImageView nor a TextView, is left untouched.
     */
    private fun View.setTint(color: Int, id: Int) {
        when (val view = findViewById<View>(id)) {
            is ImageView -> view.setColorFilter(color)
            is TextView -> view.setTextColor(color)
        }
    }

}

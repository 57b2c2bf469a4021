package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.children
import com.cic_prod.epasal.R

/**
 * Sets a progress bar from a percentage output ("42", "42.5" or "42,5"), within 0..max. The outputs
 * of an item shown in a gauge go to the gauge, which binds the positions it owns.
 */
class CardProgressStyler : IntCodeFilter(R.id.progress_bar) {

    override fun accepts(item: ListItem3?, output: OutputItem): Boolean = true

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        gaugeOf(view)?.let { return it.bindField(output) }
        if (!super.accepts(item, output)) return false
        val bar = outputView(view, output) as? ProgressBar ?: return false
        val percent = output.value?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return false
        bar.progress = (percent * bar.max / 100f).toInt().coerceIn(0, bar.max)
        return true
    }

    private fun gaugeOf(view: View): GaugeView? =
        view as? GaugeView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { gaugeOf(it) }
}

package app.ui

import android.view.View
import android.widget.ProgressBar
import com.cic_prod.epasal.R

/** Sets a progress bar from a percentage output ("42", "42.5" or "42,5"), within 0..max. */
class CardProgressStyler : IntCodeFilter(R.id.progress_bar) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val bar = outputView(view, output) as? ProgressBar ?: return false
        val percent = output.value?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return false
        bar.progress = (percent * bar.max / 100f).toInt().coerceIn(0, bar.max)
        return true
    }
}

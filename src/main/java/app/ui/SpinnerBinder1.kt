package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import com.cic_prod.epasal.R

/** On the filter header, tapping anywhere on the row opens the filter spinner it holds. */
class SpinnerBinder1 : WidgetIdMatcher(R.layout.spid_item_generic_filter) {
    override fun bind(view: View, item: ListItem3?) {
        var spinner: Spinner? = null
        (view as? ViewGroup)?.findViews(Spinner::class) { if (spinner == null) spinner = it as Spinner }
        spinner?.let { found -> view.setOnClickListener { found.performClick() } }
    }
}

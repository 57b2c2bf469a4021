/*
 * Inflates the shared link row, sets its title view to the services title, and makes a tap start
 * LoadingActivity from whichever context is available.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Home card that opens the list of services.
 */
class ServicesCard(private val context: Context?) : FormItem2(R.layout.re_molecule_link) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { root ->
            root.findViewById<TextView>(R.id.title)?.setText(R.string.home_services_title)
            clickListener = View.OnClickListener {
                // When the card was built with a null context, the inflated row's own context is
                // used, so the tap still starts the activity.
                val from = context ?: root.context
                from.startActivity(LoadingActivity.createIntent(from))
            }
        }
}

package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * A blocking dialog showing its layout (a progress indicator) with the title and message.
 */
open class ProgressDialog2 : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutId, container, false)
        view.findViewById<TextView>(androidx.loader.R.id.title)?.let { ViewUtils.setText(it, title) }
        view.findViewById<TextView>(androidx.transition.R.id.message)?.let { ViewUtils.setText(it, message) }
        return view
    }
}

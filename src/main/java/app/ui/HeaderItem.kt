/*
 * Bottom-sheet header whose title gets a fixed color for young contracts. Its close icon is shown
 * when the header is closable or the flag is on, and tapping it dismisses the attached dialog.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class HeaderItem(
    title: String,
    @JvmField
    var dialog: SheetDialog<*>?,
    private val closable: Boolean = false
) : DetailItem(R.layout.re_bottomsheet_header, title) {
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container).apply {
            if (FeatureChecks.isYoungContract()) {
                // Runs after the base class has bound the title, so this color overrides it.
                findViewById<TextView>(R.id.title).setTextColor(
                    ContextCompat.getColor(
                        context, 2131100047
                    )
                )
            }
            if (closable || FeatureFlags.isEnabled()) {
                findViewById<View?>(R.id.icon_close)?.apply {
                    ViewUtils.setVisible(
                        this,
                        true
                    )
                    setOnClickListener {
                        // dialog is read at click time, so it can be set after construction; while
                        // it is null the tap does nothing.
                        dialog?.dismiss()
                    }
                }
            }
        }
        return view
    }
}

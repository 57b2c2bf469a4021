/*
 * The subtitle text is built only at inflation, after the base class inflates the subtitle layout.
 * The bold span covers the highlight alone.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import com.cic_prod.epasal.R

/** A subtitle made of [prefix], [highlight] in bold, then [suffix]; a missing part is left out. */
class SubtitleFormItem(
    private val prefix: String?,
    private val highlight: String?,
    private val suffix: String?
) : FormItem2(R.layout.re_molecule_subtitle) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { view ->
            view.findViewById<TextView>(R.id.text)?.text = buildSpannedString {
                // A null part adds nothing: prefix "Pay ", a null highlight and suffix "now" give
                // "Pay now".
                append(prefix.orEmpty())
                bold { append(highlight.orEmpty()) }
                append(suffix.orEmpty())
            }
        }
}

package app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

/**
 * A tappable link line in its own colours: [textColors] for the text (with its pressed state)
 * and [accentColorRes] for the link's underline highlight.
 */
class ColoredLinkItem(
    private val text: String?,
    private val textColors: ColorStateList?,
    @ColorRes private val accentColorRes: Int,
    private val onClick: () -> Unit
) : FormItem2(R.layout.re_molecule_link) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
        super.inflate(inflater, parent).also { root ->
            root.findViewById<TextView>(R.id.value)?.let { link ->
                link.text = text
                textColors?.let { link.setTextColor(it) }
                link.highlightColor = ContextCompat.getColor(root.context, accentColorRes)
                AccountRepository.styleAsLink(link)
            }
            clickListener = View.OnClickListener { onClick() }
        }
}

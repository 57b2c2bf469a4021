/*
 * A row that shows text in the value slot styled as a link; its click lambda also makes the
 * chevron visible.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cic_prod.epasal.R

class LinkValueItem(
    title: String? = null,
    text: String? = null,
    textColor: Int? = null,
    onClick: () -> Unit
) : DetailItem(
    R.layout.re_molecule_link,
    title,
    value = text,
    clickListener2 = View.OnClickListener { onClick.invoke() },
    textColor = textColor
) {
    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.inflate(inflater, container)
        // Applied after the base class has set the value text and any textColor, so it acts on a
        // view that is already filled.
        AccountRepository.styleAsLink(
            view.findViewById<ViewGroup>(R.id.root).findViewById(
                R.id.value
            )
        )
        return view
    }
}

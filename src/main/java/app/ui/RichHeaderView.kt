/*
 * Header card that hides its text, button and subtitle when built and afterwards only sets the
 * title: an Account gives its userName, null gives null, and any other item leaves the title
 * unchanged.
 */
package app.ui

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.e_i.bad.views.BadTextView

class RichHeaderView(context: Context) : BaseCardView(
    context,
    com.cic_prod.epasal.R.layout.re_organism_rich_header
) {

    /**
     * Title, icon and text ids come from androidx.loader's R, while the button and subtitle ids
     * come from the app's own R.
     */
    private val titleView: BadTextView = findViewById(androidx.loader.R.id.title)
    private val actionButton: Button = findViewById(com.cic_prod.epasal.R.id.button)
    private val iconView: ImageView = findViewById(androidx.loader.R.id.icon)
    private val textView: BadTextView = findViewById(androidx.loader.R.id.text)
    private val subtitleView: BadTextView = findViewById(com.cic_prod.epasal.R.id.subtitle)

    init {
        ViewUtils.setVisible(view = textView, visible = false)
        ViewUtils.setVisible(view = actionButton, visible = false)
        ViewUtils.setVisible(view = subtitleView, visible = false)
    }

    override fun bind(item: Any?, selectable: SelectableItem) {
        when (item) {
            is Account, null -> ViewUtils.setText(
                view = titleView,
                text = (item as? Account)?.userName
            )
        }
    }

}

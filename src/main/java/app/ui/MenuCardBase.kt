package app.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R

/**
 * Base of the menu rows and cards: a title, an optional subtitle and badge, a leading icon, an
 * end icon and an arrow. Subclasses choose the layout ([layoutRes] or [getLayoutId]) and bind
 * their own models; a plain text model is shown as the title. Views a layout lacks are kept off
 * screen.
 */
open class MenuCardBase(context: Context) : BaseCardView(context) {

    init {
        setContentView(layoutRes)
    }

    /** The row's layout; by default the one [getLayoutId] names. */
    protected open val layoutRes: Int
        get() = getLayoutId()

    @LayoutRes
    open fun getLayoutId(): Int = R.layout.spid_item_menu_simple

    private fun imageView(id: Int): ImageView = findViewById(id) ?: ImageView(context)

    protected val titleView: TextView? get() = findViewById(R.id.title)
    private val subtitleView: TextView? get() = findViewById(R.id.subtitle)
    protected val badgeView: TextView? get() = findViewById(R.id.value)

    val icon: ImageView by lazy { imageView(R.id.icon) }
    val startIcon: ImageView by lazy { imageView(R.id.start) }
    val arrowIcon: ImageView by lazy { imageView(R.id.spid_technical_chevron) }

    /** The view that carries the row's background. */
    val backgroundView: View
        get() = findViewById(R.id.root_clickable_content) ?: this

    fun getContentView(): View = backgroundView

    var title: CharSequence?
        get() = titleView?.text
        set(value) = setTitle(value)

    var badgeText: CharSequence?
        get() = badgeView?.text
        set(value) {
            badgeView?.let { ViewBindings.bindText(it, value) }
        }

    @JvmName("bindTitle")
    fun setTitle(text: CharSequence?) {
        titleView?.let { ViewBindings.bindText(it, text) }
    }

    fun setSubtitle(text: CharSequence?) {
        subtitleView?.let { ViewBindings.bindText(it, text) }
    }

    fun setIconRes(@DrawableRes iconRes: Int?) {
        if (iconRes == null || iconRes == 0) {
            icon.visibility = GONE
        } else {
            icon.setImageResource(iconRes)
            icon.visibility = VISIBLE
        }
    }

    /** Whether the row shows itself selected when it is the selected model. */
    open fun isHighlightable(): Boolean = true

    override fun bind(item: Any?, selectable: SelectableItem) {
        if (item is CharSequence) {
            setTitle(item)
        }
    }

    open fun applyStyle(
        selectableModel: SelectableItem,
        selectedModel: SelectableItem?,
        checkedModel: SelectableItem?,
        holder: ItemViewHolder?,
        provider: ItemProvider
    ) = updateBackground(selectableModel, selectedModel, checkedModel, holder, provider)

    /** Marks the row selected (when highlightable) and activated for the selected and checked models. */
    open fun updateBackground(
        selectable: SelectableItem,
        above: SelectableItem?,
        below: SelectableItem?,
        holder: ItemViewHolder?,
        callbacks: ItemProvider
    ) {
        isSelected = isHighlightable() && selectable === above
        isActivated = selectable === below
    }
}

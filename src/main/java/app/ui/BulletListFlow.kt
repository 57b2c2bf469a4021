package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.ei.views.EiTextView

/**
 * [Flow] le cui voci possono essere aggiunte da codice con [addText] e [addListItem]. Le viste
 * create per le voci vengono aggiunte al genitore e referenziate dal flow con [addReferencedViews],
 * nell'ordine in cui le voci sono state aggiunte.
 */
class BulletListFlow : Flow {

    /** Indica se sono già presenti viste nel flow create da codice. */
    var referencesAdded = false
        private set

    /** Imposta lo stile con cui viene visualizzato l'elemento testuale */
    private var textAppearance: Int? = null

    /** Gravity applicata agli elementi testuali */
    private var gravity = 0

    private var linkify = false

    /** Quando si clicca su un collegamento nel testo, cosa fare */
    var linkListener: ((String) -> Unit)? = null

    private val items = mutableListOf<ListEntry<*>>()

    /** Viste aggiunte al genitore dall'ultima chiamata di [addReferencedViews]. */
    private val addedViews = mutableListOf<View>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readAttributes(attrs, defStyle)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        val attributes = context.obtainStyledAttributes(
            attrs, ThemeAttrs.ColorAttrs.linkStyleable, defStyle, 0
        )
        textAppearance = attributes.getResourceId(
            ThemeAttrs.ColorAttrs.textAppearanceIndex, 2131952239
        )
        gravity = attributes.getInt(ThemeAttrs.ColorAttrs.gravityIndex, Gravity.NO_GRAVITY)
        linkify = attributes.getBoolean(ThemeAttrs.ColorAttrs.linkifyIndex, false)
        // Must be recycled once all values are read.
        attributes.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws IllegalStateException when the parent is not a ConstraintLayout.
        check(parent is ConstraintLayout) { "Needs to be declared inside of a ConstraintLayout" }
    }

    /**
     * Aggiunge al genitore le viste create da codice tramite [buildViews] e le referenzia nel flow.
     * Con [force] le viste vengono aggiunte anche se lo sono già state.
     */
    fun addReferencedViews(force: Boolean = false) {
        val parent = parent as? ViewGroup
        // Without a parent nothing is added and referencesAdded stays false, so a later call can
        // still add the views.
        if (parent != null && (!referencesAdded || force)) {
            addedViews.forEach { (it.parent as? ViewGroup)?.removeView(it) }
            addedViews.clear()
            val views = buildViews()
            val finalized = views.map {
                parent.addView(it)
                addedViews += it
                it.id
            }
            // Replaces the flow's previous referenced ids with those of the views just built.
            setReferencedIds(finalized.toIntArray())
            referencesAdded = true
        }
    }

    /**
     * Crea le viste da poter utilizzare per popolare il flow. In caso di liste vengono create
     * LinearLayout verticali con degli EiTextView disposti verticalmente, uno per voce, mentre
     * per gli elementi testuali viene creato direttamente un EiTextView.
     * */
    fun buildViews(): List<View> {
        val result = mutableListOf<View>()
        items.forEach {
            when (it) {
                is TextEntry -> it.value.run { createTextView(this) }
                is ListItem -> {
                    val container = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                    }
                    val formatter = it.formatter
                    it.value.forEachIndexed { index, value ->
                        val item = BbCodeParser.TagType.BULLET.encapsulate(value, formatter(index))
                        container.addView(createTextView(item))
                    }
                    container
                }
                else -> null
            }?.apply {
                // Flow references views by id, so each one needs a fresh id before it is added.
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }?.let { view -> result.add(view) }
        }
        return result
    }

    /**
     * Aggiunge un elemento alla lista [items]. Se il numbering [marker] è diverso da quello dell'ultima
     * voce numerica presente in lista inserisce questo nuovo elemento in una nuova voce numerica.
     */
    fun addListItem(marker: FormatSpec.ListMarker, text: String) {
        // Only consecutive items with the same marker share a list. NUMBER "a", NUMBER "b", text,
        // NUMBER "c" gives two lists, and "c" is numbered 1 again.
        val last = items.lastOrNull()
        if (last is ListItem) {
            if (last.numbering != marker) {
                items += ListItem(mutableListOf(text), marker)
            } else {
                (last.value as MutableList<String>).add(text)
            }
        } else {
            items += ListItem(mutableListOf(text), marker)
        }
    }

    /**
     * Aggiunge un elemento testuale.
     */
    fun addText(text: String) {
        items.add(TextEntry(text))
    }

    private fun createTextView(text: String): EiTextView {
        return text.createLinkedTextView(context, linkify).apply {
            this@BulletListFlow.textAppearance?.let { setTextAppearance(it) }
            setGravity(this@BulletListFlow.gravity)
            // The listener is read when the view is built, so a listener set later does not reach
            // views that already exist.
            setOnUrlSpanClickListener(this@BulletListFlow.linkListener)
        }
    }
}

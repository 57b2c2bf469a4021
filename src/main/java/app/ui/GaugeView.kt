/*
 * Binds list items onto a gauge made of an arc progress bar, a value amount, and consumed and
 * available title/amount pairs. The init block reads four float resources once and caches them as
 * guideline percentages. bindField handles one item per call: it routes the item to the child
 * whose id matches the item's position and returns false for any other position. The two title
 * branches also show or hide the description layout and move the two vertical guidelines, choosing
 * among the cached percentages.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.cic_prod.epasal.R
import com.ei.views.AmountTextView

class GaugeView : ConstraintLayout {

    private val titleView   by lazy { findViewById<AmountTextView>(androidx.loader.R.id.title) }
    private val valueBar    by lazy { findViewById<ArcProgressView>(R.id.value) }
    private val valueTextView by lazy { findViewById<AmountTextView>(R.id.valueText) }

    private val consumedTitleView by lazy { findViewById<AmountTextView>(R.id.consumedTitle) }
    private val consumedTextView by lazy { findViewById<AmountTextView>(R.id.consumedText) }
    private val availableTitleView by lazy { findViewById<AmountTextView>(R.id.availableTitle) }
    private val availableTextView  by lazy { findViewById<AmountTextView>(R.id.availableText) }


    private val startGuideline by lazy { findViewById<Guideline>(R.id.gauge_view_guideline_vertical_start) }
    private val endGuideline by lazy { findViewById<Guideline>(R.id.gauge_view_guideline_vertical_end) }
    private val descriptionLayout by lazy { findViewById<ConstraintLayout>(R.id.gauge_view_textual_description_layout) }

    /**
     * These are read at construction through TypedValue.getFloat and are used only when a consumed
     * or available title is bound.
     */
    private val textGuidePercent: Float
    private val emptyGuidePercent: Float
    private val labelGuidePercent: Float
    private val hiddenLabelGuidePercent: Float

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    init {
        // getValue with resolveRefs set to true follows resource references before the float is
        // read.
        val retriever1 = { TypedValue().apply { resources.getValue(2131165918, this, true) } }
        textGuidePercent = retriever1().getFloat()

        val retriever2 = { TypedValue().apply { resources.getValue(2131165919, this, true) } }
        emptyGuidePercent = retriever2().getFloat()

        val retriever3 = { TypedValue().apply { resources.getValue(2131165916, this, true) } }
        labelGuidePercent = retriever3().getFloat()

        val retriever4 = { TypedValue().apply { resources.getValue(2131165917, this, true) } }
        hiddenLabelGuidePercent = retriever4().getFloat()
    }

    fun bindField(item: ListOutput): Boolean {
        val value = item.value
        when {
            item.isAtPosition(androidx.loader.R.id.title) -> ViewUtils.setText(titleView, value?.toString())
            // The value is treated as a fraction scaled to 0–100 and truncated: 0.425 becomes 42.5
            // and then 42. A null value sets 0.
            item.isAtPosition(R.id.value) -> valueBar.setProgress((value?.toFloat()?.times(100F))?.toInt() ?: 0)
            item.isAtPosition(R.id.valueText) -> valueTextView.setAmount(Amount2.parse(value), null)
            item.isAtPosition(R.id.consumedTitle) -> {
                val text = value?.toString()
                val noTitle = text.isNullOrEmpty()
                // A null or empty title hides the description layout and switches the guidelines
                // to the empty/hidden pair; any other title uses the text/label pair.
                descriptionLayout.setVisible(!noTitle)

                startGuideline.setGuidelinePercent(if (noTitle) emptyGuidePercent else textGuidePercent)
                endGuideline.setGuidelinePercent(if (noTitle) hiddenLabelGuidePercent else labelGuidePercent)
                consumedTitleView.setText(text)
            }
            item.isAtPosition(R.id.consumedText) -> consumedTextView.setAmount(Amount2.parse(value), null)
            // Both title branches drive the same layout and guidelines, so the title bound last
            // decides their state. For example, a non-empty consumed title followed by an empty
            // available title leaves the layout hidden.
            item.isAtPosition(R.id.availableTitle) -> {
                val text = value?.toString()
                val noTitle = text.isNullOrEmpty()
                descriptionLayout.setVisible(!noTitle)

                startGuideline.setGuidelinePercent(if (noTitle) emptyGuidePercent else textGuidePercent)
                endGuideline.setGuidelinePercent(if (noTitle) hiddenLabelGuidePercent else labelGuidePercent)
                availableTitleView.setText(text)
            }
            item.isAtPosition(R.id.availableText) -> availableTextView.setAmount(Amount2.parse(value), null)
            else -> return false
        }

        return true
    }
}

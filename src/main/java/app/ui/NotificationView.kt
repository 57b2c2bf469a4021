/*
 * Renders a notification card whose layout is picked once from the feed item's type and whose
 * content is refilled on each bind. The init block inflates one of three layouts, looks up the
 * child views, caps line counts and records the card's starting colors, stroke and clickability,
 * which bind and bindText restore later. bind sets the shared title, description, image and
 * clickability, then hands off to one type-specific helper, and ends with the accessibility
 * description and the action buttons. The pie chart sits in a ViewStub that is inflated only the
 * first time a percentage notification is bound.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cic_prod.epasal.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.card.MaterialCardView

class NotificationView(context: Context, item: FeedItemMapper) : BaseCardView(context) {
    private val cardView: MaterialCardView?
    private val infoText: TextView?
    private val newLabel: TextView?
    private val importantLabel: TextView?
    private val titleView: TextView
    private val amountView: TextView?
    private val descriptionView: TextView
    private val firstActionButton: Button
    private val secondActionButton: Button
    private val actionDivider: View
    private val actionsDividerHolder: View
    private val actionsHolder: ViewGroup
    private val firstLineHolder: ViewGroup
    private val imageView: ImageView
    private val backgroundImage: ImageView?
    private val backgroundImageOverlay: View?
    private val chartLazy = lazy<PieChart?> {
        findViewById<ViewStub>(R.id.progress_chart_stub).inflate() as? PieChart
    }
    private val chart: PieChart? by chartLazy
    private val technicalChevron: ImageView
    /**
     * Values captured in init so that a later bind without custom colors or clickability can undo
     * an earlier one's.
     */
    private val defaultCardBackground: ColorStateList?
    private val defaultStrokeWidth: Int
    private val defaultInfoTextColors: ColorStateList?
    private val defaultTitleTextColors: ColorStateList
    private val defaultDescriptionTextColors: ColorStateList
    private val defaultChevronFilter: ColorFilter?
    private val defaultClickable: Boolean
    private val defaultFocusable: Boolean

    init {
        val descriptionLines = 3
        val titleLines = 1
        val layout = when (item.type) {
            NotificationType.PROMOTIONAL -> R.layout.re_organism_notification_layout_with_image
            NotificationType.PERCENTAGE, NotificationType.DEFAULT, NotificationType.TECHNICAL -> R.layout.re_organism_notification_layout
            NotificationType.WARNING -> R.layout.re_organism_notification_warning_layout
        }
        setContentView(layout)
        cardView = findViewById<MaterialCardView>(R.id.root_clickable_content)
        infoText = findViewById<TextView>(androidx.loader.R.id.info)
        newLabel = findViewById<TextView>(R.id.label_new)
        importantLabel = findViewById<TextView>(R.id.label_important)
        titleView = findViewById<TextView>(androidx.loader.R.id.title)
        amountView = findViewById<TextView?>(R.id.amount)
        descriptionView = findViewById<TextView>(R.id.description)
        firstActionButton = findViewById<Button>(R.id.first_action)
        secondActionButton = findViewById<Button>(R.id.second_action)
        actionDivider = findViewById<View>(R.id.divider_action)

        actionsDividerHolder = findViewById<View>(R.id.divider_holder_actions)
        actionsHolder = findViewById<ViewGroup>(R.id.holder_actions)
        firstLineHolder = findViewById<ViewGroup>(R.id.holder_first_line)
        imageView = findViewById<ImageView>(androidx.transition.R.id.image)
        backgroundImage = findViewById<ImageView?>(R.id.background_image)
        backgroundImageOverlay = findViewById<View?>(R.id.background_image_overlay)
        technicalChevron = findViewById<ImageView>(R.id.technical_chevron)
        // Caps apply only on compact layouts or collapsible items, e.g. 1 title line and 3
        // description lines; otherwise Int.MAX_VALUE leaves them unlimited.
        titleView.setMaxLines(if (FeatureChecks.isCompactLayout() || item.isCollapsible) titleLines else Int.Companion.MAX_VALUE)
        descriptionView.setMaxLines(if (FeatureChecks.isCompactLayout() || item.isCollapsible) descriptionLines else Int.Companion.MAX_VALUE)
        // This runs before the defaults are captured, so for non-default types
        // defaultDescriptionTextColors holds the title colors, and bindText restores those.
        if (item.type != NotificationType.DEFAULT) {
            descriptionView.setTextColor(titleView.getTextColors())
        }
        // These reads must come after setContentView and the color change above, because they
        // record the inflated layout's state for later restores.
        defaultCardBackground = cardView?.getCardBackgroundColor()
        defaultStrokeWidth = cardView?.getStrokeWidth() ?: 0
        defaultInfoTextColors = infoText?.getTextColors()
        defaultTitleTextColors = titleView.getTextColors()
        defaultDescriptionTextColors = descriptionView.getTextColors()
        defaultChevronFilter = technicalChevron.getColorFilter()
        defaultClickable = cardView?.isClickable ?: false
        defaultFocusable = cardView?.isFocusable ?: false
        // Action, first-line and title visibility are set per item here and never changed by bind.
        setActionsVisible(item.hasActions)
        applyVisibility(firstLineHolder, item.hasFirstLine)
        applyVisibility(titleView, item.hasTitle)
    }

    override fun bind(model: Any?, selectable: SelectableItem) {
        val notification = model!! as Notification
        titleView.setText(notification.title as CharSequence?)
        descriptionView.setText(notification.content as CharSequence?)

        // Only an explicit false disables the card; otherwise it gets back the layout's state.
        val enabled = notification.isClickable != false
        cardView?.isClickable = enabled && defaultClickable
        cardView?.setFocusable(enabled && defaultFocusable)
        val image = notification.image
        if (image != null) {
            ViewMapper.setImageUrl(imageView, "local://" + image)
        }
        applyVisibility(imageView, notification.image != null)
        // Dispatches on the bound notification's own type; a null type skips this step, while the
        // shared steps below still run.
        when (notification.type) {
            NotificationType.PROMOTIONAL -> bindBackgroundImage(notification)
            NotificationType.PERCENTAGE -> bindProgress(notification)
            NotificationType.TECHNICAL -> bindText(notification)
            NotificationType.DEFAULT -> bindAmounts(notification)
            NotificationType.WARNING -> updateChevron(notification)
            null -> {}
        }
        // Runs after the type step, so infoText already holds this notification's date when that
        // step set one.
        updateContentDescription(notification)
        bindActions(notification)
    }

    private fun updateChevron(notification: Notification) {
        applyVisibility(technicalChevron, notification.link != null)
    }

    private fun bindBackgroundImage(notification: Notification) {
        technicalChevron.setVisibility(View.GONE)
        // True only for a non-null, non-blank URL: for null, let returns null, and null == false
        // is false.
        val hasImage = notification.backgroundImage?.let { StringUtils.isBlank(it) } == false
        if (hasImage) {
            ImageLoader.get(getContext())
                .load(notification.backgroundImage)
                .into(backgroundImage, object : ViewAttachCallback {
                    // The overlay shows only after a successful load and only on tablets; a failed
                    // load leaves it unchanged.
                    override fun onSuccess() {
                        applyVisibility(backgroundImageOverlay, FeatureChecks.isTablet())
                    }

                    override fun onError() {}
                })
        }
        applyVisibility(backgroundImage, hasImage)
    }

    private fun bindAmounts(notification: Notification) {
        infoText?.setText(notification.date?.let { AccountRepository.formatDate(it) })
        amountView?.setText(notification.amount)
        // The date is set even when hidden; only an explicit true shows it.
        applyVisibility(infoText, notification.shouldDisplayDate == true)
        applyVisibility(importantLabel, notification.isImportant)
        applyVisibility(newLabel, notification.isNew)
        applyVisibility(amountView, notification.amount != null)
        applyVisibility(technicalChevron, notification.link != null)
    }

    private fun bindText(notification: Notification) {
        // Reuses the default binding, then replaces the plain title and content from bind with
        // parsed HTML.
        bindAmounts(notification)
        if (notification.title != null) {
            titleView.setText(Html.fromHtml(notification.title))
        }
        if (notification.content != null) {
            descriptionView.setText(Html.fromHtml(notification.content))
        }

        // Color.parseColor throws IllegalArgumentException on a string it can't parse; with no
        // foreground color, the captured defaults are put back.
        if (notification.foregroundColor != null) {
            infoText?.setTextColor(Color.parseColor(notification.foregroundColor))
            titleView.setTextColor(Color.parseColor(notification.foregroundColor))
            descriptionView.setTextColor(Color.parseColor(notification.foregroundColor))
        } else {
            if (defaultInfoTextColors != null) {
                infoText?.setTextColor(defaultInfoTextColors)
            }
            titleView.setTextColor(defaultTitleTextColors)
            descriptionView.setTextColor(defaultDescriptionTextColors)
        }
        // A custom background also removes the stroke and tints the chevron with the foreground
        // color when there is one.
        if (notification.backgroundColor != null) {
            cardView?.setCardBackgroundColor(Color.parseColor(notification.backgroundColor))
            cardView?.setStrokeWidth(0)
            if (notification.foregroundColor != null) {
                technicalChevron.setColorFilter(Color.parseColor(notification.foregroundColor))
            } else {
                technicalChevron.setColorFilter(defaultChevronFilter)
            }
        } else {
            cardView?.setCardBackgroundColor(defaultCardBackground)
            cardView?.setStrokeWidth(defaultStrokeWidth)
            technicalChevron.setColorFilter(defaultChevronFilter)
        }
    }

    private fun bindProgress(notification: Notification) {
        bindAmounts(notification)
        var entries: List<PieEntry>
        // Progress p becomes the slices p and 1 - p, so e.g. 0.3 gives 0.3 and 0.7; null gives 0
        // and 1, an unfilled ring.
        if (notification.percentageProgress == null) {
            entries = listOf<PieEntry>(PieEntry(0f), PieEntry(1f))
        } else {
            entries = listOf<PieEntry>(
                PieEntry(notification.percentageProgress!!.toFloat()),
                PieEntry(1 - notification.percentageProgress!!.toFloat())
            )
        }
        val dataSet: PieDataSet = PieDataSet(entries, null)
        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)
        dataSet.setSelectionShift(0f)
        // Colors apply in entry order, the first to the progress slice.
        dataSet.setColors(
            listOf<Int>(2131099862, 2131099766)
                .map { id -> AccountRepository.resolveColor(getContext(), id) })
        val data = PieData(dataSet)
        // Reading the property triggers the lazy inflation; the local copy allows the smart cast
        // after the null check.
        val chart = this.chart
        if (chart != null) {
            val textStyle: TextStyleResolver.TextProperties =
                TextStyleResolver.resolve(chart.getContext(), 2131952472)
            chart.setData(data)
            chart.setTouchEnabled(false)
            chart.setCenterText(notification.percentageTitle)
            // Size and color come from the resolved text style only when it defines them; the
            // typeface is always applied.
            if (textStyle.fontSize != null) {
                chart.setCenterTextSizePixels(textStyle.fontSize)
            }
            if (textStyle.fontColor != null) {
                chart.setCenterTextColor(textStyle.fontColor)
            }
            chart.setCenterTextTypeface(textStyle.typeface)
            chart.getDescription().setEnabled(false)
            chart.getLegend().setEnabled(false)
            // With no translucent ring, a hole over 75% of the radius and touch disabled, the
            // chart is a static progress ring.
            chart.setTransparentCircleRadius(0f)
            chart.setHoleRadius(75f)
            val holeColor: Int =
                AccountRepository.resolveColor(getContext(), 2131100584)
            chart.setHoleColor(holeColor)
            chart.invalidate()
        }
        // A center title alone is enough to show the chart, even if it is an empty ring.
        applyVisibility(
            chart,
            notification.percentageProgress != null || notification.percentageTitle != null
        )
    }

    /**
     * Only an explicit true shows the view; false and null both mean GONE, and a null view is
     * ignored.
     */
    private fun applyVisibility(view: View?, visible: Boolean?) {
        view?.setVisibility(if (visible == true) View.VISIBLE else View.GONE)
    }

    private fun setActionsVisible(visible: Boolean) {
        applyVisibility(actionsHolder, visible)
        applyVisibility(actionsDividerHolder, visible)
    }

    private fun bindActions(notification: Notification) {
        val actions = notification.actions
        // Returns before touching the buttons when the list is null or empty.
        if (actions.isNullOrEmpty()) {
            return
        }
        // Only the first two actions get buttons; later entries are ignored.
        firstActionButton.setText(actions[0].title)
        val self = this
        firstActionButton.setOnClickListener {
            notification.startAction(self.getContext(), actions[0])
        }
        // One action hides the second button and its divider; two or more show both again.
        if (actions.size == 1) {
            secondActionButton.setVisibility(View.GONE)
            actionDivider.setVisibility(View.GONE)
            return
        }
        secondActionButton.setText(actions[1].title)
        secondActionButton.setOnClickListener {
            notification.startAction(self.getContext(), actions[1])
        }
        secondActionButton.setVisibility(View.VISIBLE)
        actionDivider.setVisibility(View.VISIBLE)
    }

    private fun updateContentDescription(notification: Notification) {
        val newText = (if (notification.isNew == true) "nouvelle" else "")
        val importantText =
            if (notification.isImportant) "importante" else ""
        // Fills the new and important placeholders, left empty when the flag is false, then
        // appends the info text after a space.
        var contentDescription =
            StringFormatter.format(2131888706)
                .put("new", newText)
                .put("important", importantText)
                .build()
                .toString()
        val infoText = this.infoText
        if (infoText != null) {
            val text = infoText.getText()
            if (text != null) {
                contentDescription = "$contentDescription $text"
            }
        }
        firstLineHolder.setContentDescription(contentDescription)
    }
}

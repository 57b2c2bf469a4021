/*
 * Lays out visible children in a grid of equal-width cells. The column count follows from the
 * widest child, the container width and the column limits. onMeasure picks the column and row
 * counts, stretches the cell width to fill the row, and forces every child to that cell size.
 * onLayout and getRowsHeight reuse the counts from that pass, so a measure must come first. The
 * cached cell width and height persist between passes until requestLayout clears them.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import kotlin.math.ceil

@Suppress("unused")
open class ColumnLayout : ViewGroup {

    /**
     * -1 leaves the column count uncapped, because the cap applies only when the value is
     * positive.
     */
    private var maxColumns: Int = -1
    private var minColumns: Int = 0
    private var horizontalSpacing: Float = 0f
    private var verticalSpacing: Float = 0f
    private var evenSpacing: Boolean = true
    private var fixedHeight: Boolean = false
    /**
     * Written by onMeasure and read by onLayout and getRowsHeight, which both walk children by
     * index in groups of this size.
     */
    private var columnCount = 1
    private var rowCount = 0
    /**
     * Holds the widest child's width, later grown to the stretched cell width; 0 means it must be
     * measured again.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ColumnLayout,
            0,
            0
        )
        maxColumns = typedArray.getInteger(R.styleable.ColumnLayout_maxColumns, -1)
        minColumns = typedArray.getInteger(R.styleable.ColumnLayout_minColumns, 0)
        horizontalSpacing = typedArray.getDimension(R.styleable.ColumnLayout_horizontalSpacing, 0f)
        verticalSpacing = typedArray.getDimension(R.styleable.ColumnLayout_verticalSpacing, 0f)
        evenSpacing = typedArray.getBoolean(R.styleable.ColumnLayout_evenSpacing, true)
        fixedHeight = typedArray.getBoolean(R.styleable.ColumnLayout_fixedHeight, false)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val containerWidth = MeasureSpec.getSize(widthMeasureSpec)
        val numberOfViews: Int = children.count { ViewUtils.isVisible(it) }
        // The widest child is measured only while the cache is 0, so later passes start from the
        // stretched width stored last time.
        if (measuredWidth == 0) {
            measuredWidth = maxChildSize(
                widthMeasureSpec,
                heightMeasureSpec
            ) { it.measuredWidth }
        }
        // Example: a 1000 px container and a 300 px widest child give 1000 / 300 = 3 columns; the
        // inner min and max keep the divisor between 1 and the container width.
        var numberOfColumns = Math.max(1, containerWidth / Math.max(1, Math.min(containerWidth, measuredWidth)))
        numberOfColumns = if (maxColumns > 0 && numberOfColumns > maxColumns) {
            maxColumns
        } else if (numberOfColumns < minColumns) {
            minColumns
        } else {
            numberOfColumns
        }
        rowCount = ceil(numberOfViews / numberOfColumns.toFloat()).toInt()
        // With evenSpacing, columns that would stay empty in every row are dropped: 4 views in 3
        // columns give 2 rows and (6 - 4) / 2 = 1 spare column, so the grid is 2 x 2.
        columnCount = numberOfColumns -
                if (evenSpacing && rowCount > 0) (numberOfColumns * rowCount - numberOfViews) / rowCount
                else 0
        // Spreads the leftover width over the cells: 1000 px, 300 px cells, 2 columns and 20 px
        // spacing give (1000 - 600 - 20) / 2 = 190, so each cell becomes 490 px.
        measuredWidth += MathUtils.roundToPixel(
            (containerWidth - measuredWidth * columnCount -
                    horizontalSpacing * (columnCount - 1)) / columnCount
        )
        // Measuring at the exact cell width lets wrapping content report its real height, and the
        // tallest child becomes the shared cell height.
        if (!fixedHeight) {
            measuredHeight = maxChildSize(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec
            ) { it.measuredHeight }
        }
        // MeasureSpec.getMode(EXACTLY) yields EXACTLY, so each child is forced to the cell width
        // and to either the shared height or, with fixedHeight, its own last measured height.
        children.forEachVisibleChild { view ->
            view.measure(
                MeasureSpec.makeMeasureSpec(
                    measuredWidth,
                    MeasureSpec.getMode(MeasureSpec.EXACTLY)
                ),
                MeasureSpec.makeMeasureSpec(
                    if (fixedHeight) view.measuredHeight else measuredHeight,
                    MeasureSpec.getMode(MeasureSpec.EXACTLY)
                )
            )
        }
        setMeasuredDimension(
            resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),
            resolveSizeAndState(getRowsHeight(), heightMeasureSpec, 0)
        )
    }

    override fun requestLayout() {
        super.requestLayout()
        measuredWidth = 0
        measuredHeight = 0
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var viewId = 0
        var bottom = 0
        var yOffset = 0
        repeat(rowCount) {
            var xOffset = 0
            repeat(columnCount) {
                // getChildAt returns null past the last child, so a short final row just ends
                // early.
                getChildAt(viewId++)?.also { child ->
                    bottom = Math.max(bottom, yOffset + child.measuredHeight)
                    // The right edge reads xOffset before the also block advances it by the child
                    // width, so right = old xOffset + width.
                    child.layout(
                        xOffset,
                        yOffset,
                        xOffset + child.measuredWidth.also { xOffset += it },
                        yOffset + child.measuredHeight
                    )
                    xOffset = MathUtils.roundToPixel(xOffset + horizontalSpacing)
                }
            }
            // the next row starts below the tallest laid out child
            yOffset = MathUtils.roundToPixel(verticalSpacing) + bottom
        }
    }

    /**
     * Returning false lets children show their pressed state at once, without the delay used
     * inside scrolling containers.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    private fun getRowsHeight(): Int {
        var viewId = 0
        // Sums the tallest child of each row of columnCount children; two rows of 100 and 120 px
        // with 8 px spacing give 228.
        val totalHeight = (0 until rowCount).sumBy { _ ->
            var rowHeight = 0
            (0 until columnCount).forEach { _ ->
                rowHeight = Math.max(
                    rowHeight,
                    (getChildAt(viewId++)?.measuredHeight ?: 0)
                )
            }
            rowHeight
        }
        return MathUtils.roundToPixel(totalHeight + verticalSpacing * (rowCount - 1))
    }

    /**
     * Measures each visible child against the given parent specs and returns the largest value
     * picked by property, or 0 when no child is visible.
     */
    private fun maxChildSize(width: Int, height: Int, property: (View) -> Int): Int {
        var maxSize = 0
        children.forEachVisibleChild { view ->
            measureChild(view, width, height)
            maxSize = Math.max(maxSize, property.invoke(view))
        }
        return maxSize
    }

    private fun Sequence<View>.forEachVisibleChild(action: (View) -> Unit) {
        filter(ViewUtils::isVisible).forEach(action::invoke)
    }
}

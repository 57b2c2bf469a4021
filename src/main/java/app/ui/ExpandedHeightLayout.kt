/*
 * Records its own height on every size change, reports that height through sizeChangedListener,
 * and from then on caps measurement at it.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ExpandedHeightLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    var sizeChangedListener: PositionListener?,
    var expandedHeight: Int
) : RelativeLayout(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0, null, -1)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, null, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, null, -1)

    /**
     * The stored height feeds onMeasure, so the layout can later shrink but can't grow past its
     * last size unless expandedHeight is set again.
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        expandedHeight = newHeight
        sizeChangedListener?.onIndexChanged(newHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A value of -1 or 0 keeps the parent's spec unchanged.
        val height = if (expandedHeight > 0) {
            MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, height)
    }
}

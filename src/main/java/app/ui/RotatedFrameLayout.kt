/*
 * Frame layout that shows its children turned 90 degrees. Children are measured and laid out with
 * width and height swapped, then rotated and shifted so they are centred in the real bounds.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

internal class RotatedFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Swapping the specs makes children measure against the rotated space, while this view
        // keeps its original size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top

        // For w=400 and h=100, deltaX is 150 and deltaY is -150. This moves the 100×400 child's
        // centre from (50,200) to (200,50). Integer division drops the half pixel when the
        // difference is odd.
        val deltaX = ((w - h) / 2).toFloat()
        val deltaY = ((h - w) / 2).toFloat()

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.rotation = 90f
            child.translationX = deltaX
            child.translationY = deltaY
        }
        super.onLayout(changed, 0, 0, h, w)
    }

}

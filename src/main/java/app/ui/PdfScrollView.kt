/*
 * A ScrollView that shares vertical drags and flings with an attached PDF view, and sends them to
 * the PDF instead of itself when the gesture heads toward the top while this view is at scroll 0,
 * or when this view sits offset below its parent's top. A gesture detector sees every touch before
 * ScrollView's own handling, and a false result from it passes the event on. Drag deltas for the
 * PDF build up in lastStoredDistance until they pass 50 either way. pdfView must be set before
 * such a drag reaches the PDF branch.
 */
package app.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import androidx.core.view.GestureDetectorCompat
import com.foxit.sdk.PDFViewCtrl
import kotlin.math.abs

internal class PdfScrollView(context: Context) : ScrollView(context) {
    var pdfView: PDFViewCtrl? = null
    var lastStoredDistance: Float? = 0f
    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // A single drag step beyond 50 either way is consumed without moving this view or
                // the PDF.
                if (isBeyondThreshold(distanceY)) {
                    return true
                }
                return if (distanceY < 0 && scrollY == 0 || distanceY > 0 && top > 0) {
                    // Accumulate scroll for the PDF when scrolling up at the top or scrolling down while this view is offset
                    val pdfViewCtrl = pdfView!!
                    val accumulatedDistance =
                        distanceY + (lastStoredDistance ?: 0f)
                    // With 20 stored and a step of 15, the PDF scrolls by 35 and 35 is stored;
                    // with 30 stored and a step of 25, the sum is 55, so the store resets and
                    // false lets ScrollView handle the drag.
                    if (isBeyondThreshold(accumulatedDistance)) {
                        lastStoredDistance = 0f
                        return false
                    } else {
                        pdfViewCtrl.scrollView(0f, accumulatedDistance)
                        lastStoredDistance = accumulatedDistance
                        return true
                    }
                } else {
                    super.onScroll(e1, e2, distanceX, distanceY)
                }
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // The stepped value is used directly as a scroll distance; at velocity 7000 it is
                // 450, negated to -450 when velocityY is positive.
                val flingDuration = computeFlingDuration(velocityY)
                val goUp = velocityY > 0f
                val scrollDistance = if (goUp) -flingDuration else flingDuration
                // Since && binds tighter than ||, any fling while this view is offset from its
                // parent's top takes this branch, whatever its direction.
                if (scrollY == 0 && goUp || top > 0) {
                    // At the top
                    scrollTo(0, 0)
                    scrollPdfBy(scrollDistance)
                } else if (scrollY - scrollDistance < 0 && goUp) {
                    // Going up past the top, so smooth scroll this view back and scroll the PDF
                    smoothScrollTo(0, 0)
                    scrollPdfBy(scrollDistance)
                } else {
                    // Otherwise only this view scrolls
                    smoothScrollBy(0, scrollDistance)
                }
                return true
            }
        })

    fun scrollPdfBy(scrollDistance: Int) {
        pdfView?.scrollView(0f, scrollDistance.toFloat())
    }

    /**
     * Only the magnitude counts: below 3000 gives 250, and each further band of 3000 adds 100,
     * reaching 750 at 15000 and above.
     */
    fun computeFlingDuration(velocityY: Float): Int {
        return if (abs(velocityY) < 3000) 250 else if (abs(velocityY) < 6000) 350 else if (abs(
                velocityY
            ) < 9000
        ) 450 else if (abs(velocityY) < 12000) 550 else if (abs(velocityY) < 15000) 650 else 750
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev)
    }

    /**
     * The bounds are strict, so exactly 50 or -50 still counts as within.
     */
    fun isBeyondThreshold(accumulatedDistance: Float): Boolean {
        return accumulatedDistance < -50 || accumulatedDistance > 50
    }
}

/*
 * Hosts a ViewPager as its first child and forwards each touch it gets to that pager, shifted so
 * the gesture acts as if it began at the container's center. It also listens to the pager and
 * invalidates itself on scroll steps while a scroll is under way. Child clipping is off so content
 * outside the pager can still show.
 */
package app.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import kotlin.math.roundToInt

/**
 * Контейнер для ViewPager, смещающий события касания к центру контейнера
 * и перерисовывающийся во время прокрутки страниц.
 */
class PagerContainer : FrameLayout, ViewPager.OnPageChangeListener {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		setClipChildren(false)
	}
	
	private val center = Point()
	private val touchDown = Point()
	
	lateinit var pager: ViewPager
	
	override fun onFinishInflate() {
		super.onFinishInflate()
		// The pager is assigned only here, so touches that arrive before inflation finishes would
		// reach an uninitialized property.
		pager = getChildAt(0) as? ViewPager ?: throw IllegalStateException("The root child of a PagerContainer must be a ViewPager");
		pager.addOnPageChangeListener(this)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		center.x = w / 2
		center.y = h / 2
	}

	override fun onTouchEvent(ev: MotionEvent?): Boolean {
		// The down event passes through unshifted; later events move by center minus the down
		// point, so a down at (100, 40) in a 400×200 container shifts them by (100, 60).
		if (ev != null) when (ev.getAction()) {
			MotionEvent.ACTION_DOWN -> {
				touchDown.x = ev.getX().roundToInt()
				touchDown.y = ev.getY().roundToInt()
			}
			else -> ev.offsetLocation(
				(center.x - touchDown.x).toFloat(), 
				(center.y - touchDown.y).toFloat())
		}
		return if (ev != null) pager.dispatchTouchEvent(ev) else super.onTouchEvent(ev)
	}
	
	var needsRedraw = false
	
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		if (needsRedraw) {
			invalidate()
		}
	}
	
	override fun onPageSelected(position: Int) {}
	
	override fun onPageScrollStateChanged(state: Int) {
		needsRedraw = (state != ViewPager.SCROLL_STATE_IDLE)
	}

}

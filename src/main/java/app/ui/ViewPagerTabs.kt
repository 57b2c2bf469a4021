/*
 * Draws a tab strip as a horizontal row of tab views built by the subclass, with an indicator view
 * behind them. Tabs come from a pager adapter's page titles or from a plain title list.
 * rebuildTabs recreates the row, selectTab marks one tab, and pager scroll callbacks drag the
 * indicator between tabs. Tab positions are only known after layout, so placement often waits for
 * a global layout pass before animating the indicator to the tab's x plus indicatorOffset.
 */
package app.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.view.children
import androidx.core.view.forEachIndexed
import androidx.viewpager.widget.ViewPager

abstract class ViewPagerTabs @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val tabContainer = LinearLayout(context)
    private val indicator = View(context)

    private val indicatorBackground: Int
    private val indicatorHeight: Float
    /**
     * This is added to a tab's x wherever the indicator is placed.
     */
    private val indicatorOffset: Float

    private var viewPager: PagerView? = null
    private var tabTitles: List<String>? = null
    private var listener: OnTabSelectedListener? = null

    init {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.Logger2
        )

        // The resource id is 0 when the attribute is missing.
        indicatorBackground = attributes.getResourceId(
            R.styleable.Logger2_android_background, 0
        )
        // getDimensionOrThrow throws when the height attribute is absent, so it must be given in
        // XML.
        indicatorHeight = attributes.getDimensionOrThrow(
            R.styleable.Logger2_android_height
        )
        indicatorOffset = attributes.getDimension(
            R.styleable.Logger2_android_orientation, 0f
        )
        attributes.recycle()

        initViews()
    }

    fun setListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tabIndex: Int)
    }

    private fun initViews() {
        indicator.setBackgroundResource(indicatorBackground)
        // Width starts at 0 and is set from a measured tab in alignIndicatorAfterLayout. The
        // indicator is added before the container, so the tabs draw over it.
        addView(indicator, LayoutParams(0, indicatorHeight.toPixelSize()))

        tabContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    abstract fun createTabView(container: View, title: CharSequence?, index: Int): View

    /**
     * Sets up the tabs from [tabTitles] without a view pager.
     */
    fun setupTabsManually(tabTitles: List<String>) {
        // Keeping tabTitles non-null enables listener calls and indicator moves in selectTab.
        this.tabTitles = tabTitles
        rebuildTabs()
    }

    fun setupWithViewPager(pagerView: PagerView?) {
        // Each call adds another page change listener. A null pager still rebuilds from tabTitles
        // if any were set.
        this.viewPager = pagerView
        rebuildTabs()
        pagerView?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val tabView = tabContainer.getChildAt(position)
                // The indicator follows a swipe by a fraction of its own width. For example, tab x
                // 100, offset 8, fraction 0.5 and width 200 give x 208.
                indicator.x = tabView.x + indicatorOffset + positionOffset * indicator.measuredWidth
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
                animateIndicator(tabContainer.getChildAt(position).x)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // With no selected tab the index is -1, getChildAt returns null, and nothing is
            // realigned.
            alignIndicatorAfterLayout(tabContainer.children.indexOfFirst { it.isSelected })
        }
    }

    private fun rebuildTabs() {
        tabContainer.removeAllViews()

        var index = 0
        val adapter = viewPager?.adapter

        // Adapter titles take precedence over tabTitles when both are present.
        if(viewPager != null && adapter != null) {
            for (i in 0 until adapter.count) {
                addTab(adapter.getPageTitle(i), i)
            }
        }
        else if(!tabTitles.isNullOrEmpty()) {
            for ((i, title) in tabTitles?.withIndex()!!) {
                addTab(title, i)
            }
        }

        // align the indicator with the selected tab
        index = tabContainer.children.indexOfFirst { it.isSelected }
        // Tabs set up manually start with none selected, so the indicator falls back to the first
        // tab.
        if (index == -1) {
            index = 0
        }
        alignIndicatorAfterLayout(index)
    }

    private fun addTab(title: CharSequence?, index: Int) {
        val tabView = createTabView(tabContainer, title, index)
        // Without a pager the comparison with null is false, so no tab starts selected.
        tabView.isSelected = index == viewPager?.currentItem
        tabView.setOnClickListener { onTabClicked(index, it) }
        tabContainer.addView(tabView)
    }

    private fun onTabClicked(index: Int, @Suppress("UNUSED_PARAMETER") view: View) {
        // The pager moves first when present, then selectTab marks the clicked tab.
        viewPager?.currentItem = index
        selectTab(index)
    }

    /**
     * Selects tab at [index].
     * @param notifyListener Whether to notify the listener of the selection.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun selectTab(index: Int, notifyListener: Boolean = true) {
        // Only the child at index ends up selected; an out-of-range index leaves none selected.
        tabContainer.forEachIndexed { i, view ->
            view.isSelected = i == index
        }
        // Only manual mode notifies the listener and moves the indicator here; in pager mode the
        // page callbacks move it.
        if (tabTitles != null) {
            if (notifyListener) {
                listener?.onTabSelected(index)
            }
            // An x of 0 on a tab other than the first means it is not laid out yet, so placement
            // waits for layout; the first tab is legitimately at 0.
            if (tabContainer.getChildAt(index)?.x != 0f || index == 0) {
                animateIndicator(tabContainer.getChildAt(index).x)
            } else if (tabContainer.getChildAt(index)?.x == 0f && index != 0) {
                alignIndicatorAfterLayout(index)
            }
        }
    }

    /**
     * Waits until layout is complete to reposition the indicator at the tab at [index].
     */
    private fun alignIndicatorAfterLayout(index: Int) {
        // Returns without waiting when there is no child at index, for example -1 or an empty row.
        val vto = tabContainer.getChildAt(index)?.viewTreeObserver ?: return
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on the first layout pass, so it runs once.
                tabContainer.getChildAt(index).viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // The width is taken once, from the tab at this index; tabs of other widths never
                // resize the indicator afterwards.
                if (indicator.width == 0) {
                    indicator.layoutParams.width = tabContainer.getChildAt(index).measuredWidth
                    indicator.requestLayout()
                }
                animateIndicator(tabContainer.getChildAt(index).x)
            }
        })
    }

    private fun animateIndicator(posX: Float) {
        // The indicator animates from its current x to the target over 50 ms.
        ObjectAnimator.ofFloat(indicator, "x", indicator.x, posX + indicatorOffset)
            .setDuration(50)
            .start()
    }
}

/** Rounds a pixel dimension to a size, as getDimensionPixelSize does: a non-zero value gives at least one pixel. */
private fun Float.toPixelSize(): Int {
    // Rounds to the nearest pixel, for example 2.4 gives 2. Then 0.3 rounds to 0 but becomes 1,
    // and -0.7 rounds to 0 but becomes -1.
    val size = (this + 0.5f).toInt()
    return when {
        size != 0 || this == 0f -> size
        this > 0f -> 1
        else -> -1
    }
}

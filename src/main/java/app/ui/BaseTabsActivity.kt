package app.ui

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ei.controls.activities.ReTabsFragmentActivity
import kotlin.math.abs

abstract class BaseTabsActivity(
    title: ((ReTabsFragmentActivity) -> CharSequence)? = null,
    layout: Int = R.layout.re_activity_layout_tabs
) : ReTabsFragmentActivity(layout, title) {

    /**
     * Holds the value viewPager has when this object is constructed.
     */
    @JvmField
    var pager: ViewPager? = viewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // add the listener to the pager
        viewPager?.addOnPageChangeListener(pageListener)
    }

    // ===================================================================================
    // Object
    // ===================================================================================

    /**
     * Page listener on tabs user actions.
     *
     * Page indicator sending only page selection and this mean no possibility to know
     * from which page the user is coming.
     */
    protected open val pageListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        private var lastPosition = 0

        // Tracking is skipped when the jump exceeds offscreenPageLimit. For example, with limit 1,
        // going from 0 to 3 is not tracked. Without a pager the limit counts as 0.
        override fun onPageSelected(position: Int) {
            // Tab changed but don't go through all the pages
            if (abs(lastPosition - position) <= viewPager?.offscreenPageLimit ?: 0) {
                // Get current screen
                val pagerAdapter = viewPager?.adapter as TabPagerAdapter?
                val currentScreen = pagerAdapter?.getFragmentAt(position)

                if (currentScreen != null) {
                    // Track tab screen
                    ScreenTracker.trackFragmentView(currentScreen)
                }
            }
            // Updated on every selection, tracked or not, so the next distance is measured from
            // here.
            lastPosition = position
        }
    }

}

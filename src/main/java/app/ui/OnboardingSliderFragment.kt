/*
 * Shows a list of items in a ViewPager, one child fragment per item, with each fragment made by
 * the subclass's createFragment. createView binds the pager and its indicator, and builds the
 * adapter only when items is non-empty, so items must already be set by then. A page listener
 * changes the primary button to done and disables the secondary button on the last page. The
 * primary fallback calls onLastPage there, and on any other page it moves one page forward.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cic_prod.epasal.R
import kotlin.math.min

abstract class OnboardingSliderFragment<T> : OnboardingFragment() {

    private lateinit var viewPager: ViewPager
    private lateinit var indicatorView: ViewPagerIndicator

    protected abstract var items: List<T>?

    override val layoutId = R.layout.re_fragment_onboarding_slider

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)

        viewPager = view.findViewById(R.id.viewpager)
        indicatorView = view.findViewById(R.id.pager_indicator_view)

        if (!items.isNullOrEmpty()) {
            activity?.findViewById<View>(R.id.holder_pager)?.setVisible(true)
            setupAdapter(SliderAdapter(items))
        }

        return view
    }

    private fun setupAdapter(adapter: PagerAdapter?) {
        // Hide the view only when an adapter without pages is set
        view?.setVisible(!(adapter != null && adapter.count == 0))

        val oldPosition = viewPager.currentItem

        viewPager.adapter = adapter
        // Keeps the previous page if it still exists and otherwise clamps to the last page; a null
        // adapter counts as 1, so the target becomes min(old, 0). For example, old page 4 with 3
        // pages gives page 2.
        viewPager.currentItem = min(oldPosition, (adapter?.count ?: 1) - 1)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With 3 items, index 2 equals size - 1 and takes the else branch; a null or empty
                // list always takes the first branch.
                if (items.isNullOrEmpty() || position != items!!.size - 1) {
                    secondaryButton?.isEnabled = true
                    primaryButton?.button?.text = R.string.btn_next.getString()
                } else {
                    secondaryButton?.isEnabled = false
                    primaryButton?.button?.text = R.string.btn_done.getString()
                }
            }
        })
        indicatorView.setViewPager(viewPager)
    }

    override val primaryFallback: () -> Unit = {
        if (!items.isNullOrEmpty() && viewPager.currentItem == items!!.size - 1) {
            onLastPage()
        } else {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            indicatorView.setViewPager(viewPager)
        }
    }

    abstract fun createFragment(item: T): BaseFragment
    abstract fun onLastPage()

    private inner class SliderAdapter(
            private val sliderItems: List<T>?
    ) : FragmentStatePagerAdapter(childFragmentManager) {
        override fun getItem(i: Int): Fragment = createFragment(sliderItems?.getOrNull(i) as T)
        override fun getCount() = sliderItems?.size ?: 0
    }

}

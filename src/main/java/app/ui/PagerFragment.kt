/*
 * Base for screens that page through fetched content with an indicator. onCreate asks the subclass
 * to load data. When loading begins, the presenter's state listener installs the empty adapter and
 * shows the holder. Subclasses supply both adapters and judge from the response whether items
 * exist.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView
import kotlin.math.min

abstract class PagerFragment : BaseFragment() {
    internal var viewPager: ViewPager? = null
    private var indicator: ViewPagerIndicator? = null

    /**
     * Built during construction, so the inner StateListener and the reload callback capture this
     * fragment before onCreate runs.
     */
    var presenter: EventDispatcher3 = PagerPresenter(this, EnrolmentFetcher(this, { loadData() }), StateListener())
    val titleView by lazy { view?.findViewById<BadTextView>(R.id.widget_title) }
    val titleShimmer by lazy { view?.findViewById<TitleShimmerView>(R.id.widget_title_shimmer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
    }

    fun setContentVisible(z: Boolean) {
        activity?.findViewById<View>(R.id.holder_pager)?.let { ViewUtils.setVisible(it, z) }
        // On tablets outside compact layout, the toolbar is shown exactly when the content holder
        // is hidden.
        if (FeatureChecks.isTablet() && !FeatureChecks.isCompactLayout()) {
            activity?.findViewById<View>(R.id.toolbar)?.let { ViewUtils.setVisible(it, !z) }
        }
    }

    abstract fun createEmptyAdapter(): FragmentStatePagerAdapter
    abstract fun hasItems(event: Any?): Boolean
    abstract fun createAdapter(): FragmentStatePagerAdapter
    abstract fun loadData()

    fun updateAdapter(adapter: PagerAdapter?) {
        // A null adapter counts as non-empty here, since null != 0, so the view stays visible;
        // only an adapter with zero pages hides it.
        view?.let { ViewUtils.setVisible(it, adapter?.count != 0) }
        val currentPosition = viewPager?.currentItem ?: 0
        viewPager?.adapter = adapter
        // Keeps the old page where possible. At page 3 with a new two-page adapter, this selects
        // min(3, 1) = 1. With no adapter the count defaults to 1, which gives page 0.
        viewPager?.currentItem = min(currentPosition, (adapter?.count
                ?: 1) - 1)
        indicator?.setViewPager(viewPager)
    }

    companion object {
        @JvmField
        var pageLimit: Int = FeatureChecks.pageLimit()
    }


    inner class StateListener : ActionHandler() {
        override fun onShow(event: LoadingEvent) {
            updateAdapter(createEmptyAdapter())
            setContentVisible(true)
        }

        override fun onStop(result: ResultEvent) {
        }
    }
}

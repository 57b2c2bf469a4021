/*
 * Presenter that lets the base dispatcher handle each event first and then adjusts the pager
 * fragment's title area and adapter.
 */
package app.ui

import android.view.View

class PagerPresenter(private val fragment: PagerFragment, fetcher: EnrolmentFetcher, listener: PagerFragment.StateListener) : app.ui.EventDispatcher3(fetcher, listener) {
    override fun dispatchEvent(requestId: RequestId, event: ResultEvent) {
        super.dispatchEvent(requestId, event)

        // On a cache refresh the current adapter is applied again, so the page index is re-clamped
        // and the indicator rebound.
        if (event is CacheStateEvent && event.result == CacheState.REFRESH) {
            fragment.viewPager?.adapter?.let { adapter ->
                fragment.updateAdapter(adapter)
            }
        }

        when (event) {
            is ErrorResult -> {
                fragment.titleShimmer?.let { ViewUtils.setVisible(it, false) }
                fragment.titleView?.let { ViewUtils.setVisible(it, false) }
            }
            is LoadingEvent -> {
                fragment.titleShimmer?.let { ViewUtils.setVisible(it, true) }
                // INVISIBLE hides the title while the shimmer shows in its place.
                fragment.titleView?.setVisibility(View.INVISIBLE)
            }
            else -> {
            }
        }
    }

    override fun onSpecialEvent(requestId: RequestId, success: SuccessEvent) {
        // A success decides content visibility from the response and then installs a freshly
        // created adapter.
        val hasItems = fragment.hasItems(success.response)
        fragment.setContentVisible(hasItems)
        fragment.updateAdapter(fragment.createAdapter())
    }
}

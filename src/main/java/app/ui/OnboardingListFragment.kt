/*
 * Shows a slider of new-feature pages, one per ScreenHeader, taken from the
 * NewFeaturesWorkflowResponse passed as extra data. createView fills items, then lets the base
 * class build the view. Reaching the last page, or triggering the secondary fallback, stores the
 * response version, marks new features as seen and finishes the activity.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

@ScreenConfig(titleRes = 2131887205, subtitleRes = 2131887079, buttonRes = 2131887161)
class OnboardingListFragment : OnboardingSliderFragment<ScreenHeader>() {
    private var screens: List<ScreenHeader>? = ArrayList()
    override var items: List<ScreenHeader>?
        get() = screens
        set(screens) {
            this.screens = screens
        }

    private val dismissAction: () -> Unit = {
        onLastPage()
    }

    override val secondaryFallback: Function0<Unit>
        get() = dismissAction

    override fun createFragment(screenHeader: ScreenHeader): BaseFragment {
        return SliderItemFragment.newInstance(screenHeader)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val serializable = extraData
        val workflowResponse = serializable as? NewFeaturesWorkflowResponse
        // A missing or differently typed extra yields an empty list, not null.
        items = workflowResponse?.screens ?: arrayListOf()
        return super.createView(inflater, container, savedInstanceState)
    }

    override fun onLastPage() {
        // Stores -1 as the version when the extra is not a NewFeaturesWorkflowResponse.
        ConsentPrefs().setLastSeenNewFeaturesVersion(((extraData as? NewFeaturesWorkflowResponse)?.version ?: -1f))
        ConsentPrefs().setHasSeenNewFeatures(true)
        activity?.finish()
    }
}

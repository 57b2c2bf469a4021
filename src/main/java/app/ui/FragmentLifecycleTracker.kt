/*
 * Watches resume and destroy events of fragments that hold a server response and decides whether
 * to refresh them when they are shown again, but only while SessionManager.restoreState is
 * enabled. displayedIds records a key for each fragment instance on its first resume; later
 * resumes of a known key call refreshOnDisplay, reload the fragment's link and swap in the result,
 * or restart a form's dynamic loading. The choice comes from flags on the response content or
 * flags stored through NavigationStack under the fragment's navigation id. FragmentResponseHandler
 * carries a reload result back and replaces the fragment in its container.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

open class FragmentLifecycleTracker : FragmentManager.FragmentLifecycleCallbacks() {
    // Tracking keys of fragments that have already been displayed once
    private val displayedIds = ArrayList<String>()

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        if (f !is SpidResponseHolder || !SessionManager.restoreState.isEnabled) return

        // Checks run in order: a known refreshable fragment that needs no reload refreshes itself,
        // a first display is only recorded, then link reload and dynamic loading are tried.
        if (f is RefreshableFragment && !shouldReload(f) && CollectionUtils.containsItem(displayedIds, getTrackingKey(f))) {
            f.refreshOnDisplay()
            return
        }

        if (!CollectionUtils.containsItem(displayedIds, getTrackingKey(f))) {
            getTrackingKey(f)?.let { displayedIds.add(it) }
            return
        }

        // Fragments whose view sits directly in a ViewPager skip the link reload. setFlag writes
        // the flag through NavigationStack under the fragment's navigation id, the same id
        // needsRefreshOnDisplay reads back.
        if (f.getView()?.parent !is ViewPager && needsRefreshOnDisplay(f)) {
            f.spidResponse?.fromLink?.let { link ->
                showLinkedFragment(link, f)
                setFlag(f, "refreshOnDisplay")
            }
            return
        }

        if (f is FormFragment2 && needsDynamicLoading(f)) {
            // Removing the key makes the next resume count as a first display again.
            unloadDynamicFragment(f)
            setFlag(f, "dynamicLoadingOnDisplay")
        }
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        if (f is SpidResponseHolder) {
            // Only fragments that need a refresh or dynamic loading lose their key on destroy;
            // others stay recorded in displayedIds.
            if (shouldReload(f)) {
                val key = getTrackingKey(f)
                displayedIds.remove(key)
            }
        }
    }

    private fun getTrackingKey(holder: SpidResponseHolder): String? {
        val navId = holder.spidResponse?.content?.navigationId ?: return null
        // The key joins the navigation id with the instance hash code, e.g. "home" and 12345 give
        // "home12345", so two instances of one screen are tracked apart.
        return navId + holder.hashCode()
    }

    private fun showLinkedFragment(link: LinkParams, fragment: Fragment) {
        val theme = ResourceResolver.resolveTheme(fragment)
        val streamCache = StreamCache
        val request = LinkResolver().buildRequest(link, fragment)
        val dialogFactory = AccountRepository.getDialogFactory()
        // Both dialogs may be null when no dialog factory is available; they are handed to the
        // response handler as its error and action handlers.
        val dialog = dialogFactory?.createCoreDialog(
            fragment,
            // Loads the same link again when invoked from the dialog
            { showLinkedFragment(link, fragment) },
            theme
        )
        val dialog2 = AccountRepository.getDialogFactory()?.createSimpleDialog(fragment, theme)
        streamCache.subscribe(request, FragmentResponseHandler(fragment, this, theme, dialog, dialog2))
    }

    private fun unloadDynamicFragment(fragment: FormFragment2) {
        val key = getTrackingKey(fragment)
        key?.let { displayedIds.remove(it) }
        fragment.formAction?.startLoad()
    }

    class FragmentResponseHandler(
        private val fragment: Fragment,
        private val owner: FragmentLifecycleTracker,
        private val spidTheme: ThemeId?,
        errorHandler: ErrorHandler2?,
        actionHandler: ActionHandler?
    ) : EventDispatcher3(errorHandler, actionHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            if (fragment is SpidResponseHolder) {
                // The old fragment's key is dropped so its replacement is treated as newly
                // displayed.
                owner.getTrackingKey(fragment)?.let { owner.displayedIds.remove(it) }
            }
            val fragmentManager = fragment.fragmentManager
            val containerId = owner.getContainerId(fragment)
            val response = event.response as? SpidResponse
            val addFragment = { father: FragmentManager, container: Int, fragment1: Fragment ->
                try {
                    val context: Context? = fragment.context?.let { spidTheme?.wrapToContext(it) ?: it }
                    FragmentReplacer.replaceTransaction(father, fragment1, container = container, transition = AccountRepository.transitionFor(context)).commit()
                } catch (e: Exception) {
                    AnimUtils.logError(e)
                    AnimUtils.logWarning("Adding fragment with state loss")
                    val context2: Context? = fragment.context?.let { spidTheme?.wrapToContext(it) ?: it }
                    FragmentReplacer.replaceTransaction(father, fragment1, container = container, transition = AccountRepository.transitionFor(context2)).commitAllowingStateLoss()
                }
            }
            AccountRepository.replaceFragment(fragmentManager, containerId, response?.asNewFragmentInstance(spidTheme), addFragment)
        }
    }

    /**
     * Null when the fragment has no view or its parent is not a ViewGroup.
     */
    private fun getContainerId(fragment: Fragment): Int? = (fragment.getView()?.parent as? ViewGroup)?.id


    private fun shouldReload(holder: SpidResponseHolder): Boolean {
        return needsRefreshOnDisplay(holder) || needsDynamicLoading(holder)
    }

    private fun needsRefreshOnDisplay(holder: SpidResponseHolder): Boolean {
        val content = holder.spidResponse?.content
        return (content?.hasRefreshOnDisplay() == true) ||
                (containsFlag(getNavigationId(holder), "refreshOnDisplay") == true)
    }

    private fun needsDynamicLoading(holder: SpidResponseHolder): Boolean {
        val content = holder.spidResponse?.content
        return (content?.hasDynamicLoadingOnDisplay() == true) ||
                (containsFlag(getNavigationId(holder), "dynamicLoadingOnDisplay") == true)
    }

    private fun getNavigationId(holder: SpidResponseHolder): String {
        return holder.spidResponse?.content?.navigationId ?: ""
    }

    private fun containsFlag(navigationId: String, flag: String): Boolean? =
        NavigationStack.getStackNavigationIds(navigationId)?.contains(flag)

    private fun setFlag(holder: SpidResponseHolder, flag: String) {
        NavigationStack.addNavigationIdToStack(getNavigationId(holder), flag)
    }
}

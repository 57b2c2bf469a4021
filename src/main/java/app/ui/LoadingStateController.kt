package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cic_prod.epasal.R

/**
 * This class controls the loading fragment of the calling fragment:
 * it is shown while a request is loading and removed when a result arrives.
 */
abstract class LoadingStateController(val host: Fragment) : ActionHandler() {

    /**
     * Cached instance; cleared again in hideLoading.
     */
    private var loadingFragment: LoadingFragment3? = null

    
    
    /**
     * implement this method in subclass
     */
    protected abstract fun createLoadingFragment(): LoadingFragment3

    
    open fun getReloadButtonId(): Int {
        return R.id.error_reload_VG
    }

    /**
     * Cached fragment first, then the child with this id while the host is added; otherwise a new,
     * uncached instance on every call.
     */
    private fun findLoadingFragment(): LoadingFragment3? {
        return loadingFragment ?: if (host.isAdded) {
            host.childFragmentManager.findFragmentById(getReloadButtonId()) as? LoadingFragment3
        } else {
            createLoadingFragment()
        }
    }
    override fun onShow(event: LoadingEvent) {
        var somethingIsAlreadyShown = false
        val loadingFragment = findLoadingFragment()

        if (loadingFragment == null) {
            // Only reached when the host is added and has no such child; the new instance is
            // cached for the lookup below.
            this.loadingFragment = createLoadingFragment()
        } else {
            // Checked by class, so a second loading event does not stack another loading fragment.
            somethingIsAlreadyShown = host.isFragmentShown(loadingFragment.javaClass)
        }

        if (!somethingIsAlreadyShown) {
            val loadingFragment = findLoadingFragment()
            if (loadingFragment != null) {
                host.withContainerId({ containerId ->
                    // Cached, so onStop and hideLoading find the instance that is shown.
                    this.loadingFragment = loadingFragment
                    host.showFragment(
                        loadingFragment,
                        containerId,
                        config = getLoadingConfig()
                    )
                })
            }
        }
    }
    override fun onStop(event: ResultEvent) {
        // A fragment that is already added is removed right away.
        if (findLoadingFragment()?.isAdded == true) {
            hideLoading()
        } else {
            // remove the loading fragment as soon as it has been created
            findLoadingFragment()?.lifecycle?.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public fun onCreate() {
                    hideLoading()
                }
            })
        }
    }

    abstract fun getLoadingConfig(): FragmentConfig?

    private fun hideLoading() {
        findLoadingFragment()?.let { loadingFragment ->
            loadingFragment.removeFragment()
        }
        // Cleared so the next onShow looks up or creates the fragment again.
        loadingFragment = null
    }
}

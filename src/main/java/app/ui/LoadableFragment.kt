package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cic_prod.epasal.R

/**
 * [BaseFragment] that loads its content once it is visible to the user.
 *
 */

abstract class LoadableFragment : BaseFragment() {

    /**
     * Theme applied to the layout inflater of this fragment.
     */
    open fun getLayoutId() : ContentTheme = ContentTheme(R.style.ContentBase)

    /**
     * Loading state.
     */
    private var state = State.IDLE

    /**
     * Loads the content once the fragment is visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {

            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                load()
            } else {

                // Before STARTED, loading waits for the first ON_START. Each such call made while
                // not started adds another observer.
                lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onCreate() {
                        // The observer is removed before load, so a later restart does not reload
                        // through it.
                        lifecycle.removeObserver(this)
                        load()
                    }
                })
            }
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {

        val inflater = super.onGetLayoutInflater(savedInstanceState)

        // Views inflated by this fragment use the inflater from ContentTheme.
        return getLayoutId().cloneInflater(inflater)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(State::class.java.name, state)
    }

    /**
     * Reports the analytics of the [FormResult.content] and shows
     * the fragment built from [result].
     */
    open fun showContent(result: FormResult) {

        result.content?.let {
            when (it) {
                is AppConfig -> {
                    it.analytics?.let { analytics ->
                        ComponentDsl.actionListeners.listCallback?.invoke(analytics)
                    }
                }
            }
        }

        // When no fragment is built, nothing is added, but the empty view is still hidden.
        result.asNewFragmentInstance(getLayoutId())?.let {
            addNestedFragment(it, R.id.holder)
        }

        view?.findViewById<View>(R.id.empty)?.let {
            ViewUtils.setVisible(it, false)
        }
    }

    /**
     * Requests the content unless it is already loaded.
     */
    private fun load() {

        // A request is issued only from IDLE; LOADING and LOADED both stop it.
        if (state != State.IDLE) return

        state = State.LOADING

        val resolver = LinkResolver()

        val param = createRequest()

        val requestEvent = resolver.buildRequest(param, this)

        val errorDispatchHandler = AccountRepository.getDialogFactory().createSimpleDialog(this, getLayoutId())

        // Retry resets the state and calls load again, which builds a fresh request and a new subscription.
        val retryDialogHandler = AccountRepository.getDialogFactory().createRetryDialog(this, {
            state = State.IDLE
            load()
        }, getLayoutId())

        StreamCache.subscribe(
            requestEvent,
            object :
                EventDispatcher3(retryDialogHandler, errorDispatchHandler) {
                override fun dispatchEvent(requestId: RequestId, event: ResultEvent) {
                    // An error ends the request, so a later call may issue a new one.
                    if (event is ErrorResult) state = State.IDLE
                    super.dispatchEvent(requestId, event)
                }

                override fun onSpecialEvent(fc: RequestId, fx: SuccessEvent) {

                    // Bail out if Fragment is no longer live; it may load again once re-added.
                    if (false == this@LoadableFragment.isAdded) {
                        state = State.IDLE
                        return
                    }

                    // State is set before the cast, so a response that is not a FormResult still
                    // counts as loaded and shows nothing.
                    state = State.LOADED

                    showContent(fx.response as? FormResult ?: return)
                }
            })
    }

    /**
     * Request that loads the content of this fragment.
     */
    abstract fun createRequest(): SpidLink

    /**
     * State management.
     */
    private enum class State { IDLE, LOADING, LOADED }
}

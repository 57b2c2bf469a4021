package app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppSession : SessionManager() {

    @JvmStatic
    var config: UserProfile? = null
    @JvmStatic
    var delegate: ContractType? = null

    private val baseUrl = getString(R.string.hp_base)

    /**
     * Demo sessions are served from a "demonstration/" path under the base URL.
     */
    private fun buildRootUrl(): String {
        var rootUrl = getString(R.string.hp_base)
        if (isDemo()) {
            rootUrl += "demonstration/"
        }
        return rootUrl
    }

    /**
     * A URL in the user profile wins. Otherwise the URL is rebuilt from resources on every read.
     */
    @JvmStatic
    val rootUrl: String
        get() = config?.rootUrl ?: buildRootUrl()

    fun isDemo(): Boolean {
        return config?.isDemo() ?: false
    }

    public override fun onPause() {
    }

    /**
     * config is cleared first, so afterwards rootUrl falls back to the built URL and isDemo
     * returns false.
     */
    override fun onReset() {
        super.onReset()
        config = null
        clearCaches()
    }

    fun clearCaches() {
        StreamCache.cache.evictAll()
        for (handler in ScreenRegistry.handlers) {
            handler.cache.clear()
        }

        WorkflowLifecycleCallbacks.disposeSubscription()
        BottomNavigation.TabState.reset()
        AnalyticsTracker.clearSessionParams()

        // Only enabled features clear their caches, each through a fresh instance.
        if(FeatureChecks.isPrimaryFeatureEnabled())
            PrimaryFeature().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isAnimatableHolderEnabled())
            AnimatableHolderB().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isDefaultFragmentEnabled())
            DefaultFragment().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isOptionalFeatureEnabled(false))
            OptionalFeature().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isFeedNavigationEnabled())
            FeedNavigation().processFeature(FeatureAction.CLEAN_CACHE)
    }

    public override fun getTimeoutMillis(): Long {
        return TimeUnit.MINUTES.toMillis(FeatureChecks.getSessionTimeoutMinutes())
    }

    override fun forget() {
        StreamCache.subscribe(ServiceWorkflows().createPingStream())
    }

    /**
     * With remote logout on and a session cookie present, the base disconnect waits until the
     * logout stream emits LoadingEvent. Otherwise it runs at once. The toast, disconnect screen
     * and opt-in report below do not wait for the stream.
     */
    override fun handleDisconnect(hasLocalCause: Boolean) {
        if (FeatureChecks.isRemoteLogoutEnabled()) {
            val sessionId = CookieStore.getCookie(Res.getPrimaryResources().getString(R.string.hp_base))
            if (!sessionId.isNullOrEmpty()) {
                StreamCache.subscribe(LoginRepository().disconnectStream(sessionId), ResultListener2 { _, fv ->
                    when (fv) {
                        is LoadingEvent -> super.handleDisconnect(hasLocalCause)
                    }
                })
            } else {
                super.handleDisconnect(hasLocalCause)
            }
        } else {
            super.handleDisconnect(hasLocalCause)
        }

        if (hasLocalCause) {
            // Toast must be shown from the UI thread.
            AnimUtils.runOnUiThread {
                showToast()
            }
        }

        startDisconnectActivity(hasLocalCause)
        AnalyticsTracker.reportOptIn(true)
    }

    private fun showToast() {
        // No toast is shown when there is no application context.
        val appContext = AppContext.getContext() ?: return
        Toast.makeText(appContext, appContext.getString(R.string.logout), Toast.LENGTH_LONG).also { toast ->
            AccessibilityUtils.setAccessibilityText(toast, listOf("Alerte", appContext.getString(R.string.logout)).joinToString("."))
        }.show()
    }

    private fun startDisconnectActivity(hasLocalCause: Boolean) {
        SessionManager.getDisconnectIntent(hasLocalCause)?.let {
            AppContext.getInstance().startActivity(it)
        }
    }

    public override fun buildIntent(hasLocalCause: Boolean): Intent {
        val intent = Launcher.buildIntent(AppContext.getInstance().applicationContext)
        // The extra is set only when the disconnect had no local cause.
        if (!hasLocalCause) {
            intent.putExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT",
                    "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION")
        }
        // NEW_TASK with CLEAR_TASK starts the launcher in a fresh task and drops every existing
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intent
    }

    /**
     * Updates the default locale and both contexts' resource configurations, since each context
     * holds its own.
     */
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        listOf(context, AppContext.getInstance()).forEach {
            val config = it.resources.configuration
            config.locale = locale
            it.resources.updateConfiguration(config, it.resources.displayMetrics)
        }

        (AppContext.getInstance() as? MainApplication)?.syncLocale()
    }
}

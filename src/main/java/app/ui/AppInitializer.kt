package app.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Last start-up step of [BaseApplication.onCreate]; an application may return its own from
 * createInitializer(), or null to skip it. Registers the app's activity lifecycle callbacks, and
 * the fragment ones on every screen's fragment manager.
 */
open class AppInitializer {
    open fun initialize(context: Context) {
        Bootstrap.initialize(context)
        val application = context as? Application ?: return
        listOf(
            ActivityLifecycleTracker(), NavigationLifecycleCallbacks(), WorkflowLifecycleCallbacks(),
            DisconnectButtonCallbacks(), LocaleUpdateCallbacks(), FragmentCallbacksInstaller(), TransactionLifecycleCallbacks()
        ).forEach(application::registerActivityLifecycleCallbacks)
    }

    private class FragmentCallbacksInstaller : ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
            manager.registerFragmentLifecycleCallbacks(FragmentLifecycleTracker(), true)
            manager.registerFragmentLifecycleCallbacks(LocaleFragmentCallbacks(), true)
        }
    }
}

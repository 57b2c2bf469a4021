// Stand-in for the Piano analytics SDK's lifecycle module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;

/**
 * Lifecycle step of the analytics modules; this stand-in adds no session data, so every command goes on to the next module.
 */
final class LifecycleModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static LifecycleModule instance;

    static synchronized LifecycleModule getInstance(Context context) {
        if (instance == null) {
            instance = new LifecycleModule();
        }
        return instance;
    }
}

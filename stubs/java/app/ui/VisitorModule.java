// Stand-in for the Piano analytics SDK's visitor module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;

/**
 * Visitor step of the analytics modules; this stand-in adds no visitor id, so every command goes on to the next module.
 */
final class VisitorModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static VisitorModule instance;

    static synchronized VisitorModule getInstance(Context context, StorageModule storage) {
        if (instance == null) {
            instance = new VisitorModule();
        }
        return instance;
    }
}

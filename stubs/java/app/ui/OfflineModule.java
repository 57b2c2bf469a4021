// Stand-in for the Piano analytics SDK's offline module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Offline step of the analytics modules; this stand-in keeps nothing offline, so every command goes on to the next module.
 */
final class OfflineModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static OfflineModule instance;

    static synchronized OfflineModule getInstance(StorageModule storage) {
        if (instance == null) {
            instance = new OfflineModule();
        }
        return instance;
    }
}

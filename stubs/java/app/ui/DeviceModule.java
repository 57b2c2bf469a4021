// Stand-in for the Piano analytics SDK's device module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;

/**
 * Device step of the analytics modules; this stand-in adds no device data, so every command goes on to the next module.
 */
final class DeviceModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static DeviceModule instance;

    static synchronized DeviceModule getInstance(Context context, StorageModule storage) {
        if (instance == null) {
            instance = new DeviceModule();
        }
        return instance;
    }
}

// Stand-in for the Piano analytics SDK's storage module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage of the analytics modules: the private preferences named after the configuration.
 */
final class StorageModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static StorageModule instance;

    private final SharedPreferences preferences;

    private StorageModule(Context context, String configuration) {
        preferences = context.getSharedPreferences(configuration, Context.MODE_PRIVATE);
    }

    static synchronized StorageModule getInstance(Context context, String configuration) {
        if (instance == null) {
            instance = new StorageModule(context.getApplicationContext(), configuration);
        }
        return instance;
    }

    /** DELETE_OFFLINE_STORAGE: forgets everything the analytics modules stored. */
    @Override
    public void deleteOfflineStorage(Payload payload) {
        preferences.edit().clear().apply();
    }
}

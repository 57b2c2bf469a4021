// Stand-in for the Piano analytics SDK's configuration module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;

/**
 * Holds the configuration the analytics dispatcher starts with: the name its storage and privacy modules are set up under.
 */
final class ConfigModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static ConfigModule instance;

    private final String configuration;

    private ConfigModule(String configuration) {
        this.configuration = configuration;
    }

    static synchronized ConfigModule getInstance(Context context, String configuration) {
        if (instance == null) {
            instance = new ConfigModule(configuration);
        }
        return instance;
    }

    /** Name of the analytics configuration the first caller started with. */
    String getConfiguration() {
        return configuration;
    }
}

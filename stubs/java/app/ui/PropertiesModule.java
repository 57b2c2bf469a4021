// Stand-in for the Piano analytics SDK's properties module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Properties step of the analytics modules; this stand-in adds no properties, so every command goes on to the next module.
 */
final class PropertiesModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static PropertiesModule instance;

    static synchronized PropertiesModule getInstance() {
        if (instance == null) {
            instance = new PropertiesModule();
        }
        return instance;
    }
}

// Stand-in for the Piano analytics SDK's build module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Build step of the analytics modules; this stand-in builds no request, so every command goes on to the next module.
 */
final class BuildModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static BuildModule instance;

    static synchronized BuildModule getInstance() {
        if (instance == null) {
            instance = new BuildModule();
        }
        return instance;
    }
}

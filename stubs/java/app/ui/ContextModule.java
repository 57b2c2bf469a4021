// Stand-in for the Piano analytics SDK's context module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Context step of the analytics modules; this stand-in adds no context, so every command goes on to the next module.
 */
final class ContextModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static ContextModule instance;

    static synchronized ContextModule getInstance() {
        if (instance == null) {
            instance = new ContextModule();
        }
        return instance;
    }
}

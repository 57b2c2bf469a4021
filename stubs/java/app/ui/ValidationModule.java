// Stand-in for the Piano analytics SDK's validation module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Validation step of the analytics modules; this stand-in rejects no event, so every command goes on to the next module.
 */
final class ValidationModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static ValidationModule instance;

    static synchronized ValidationModule getInstance() {
        if (instance == null) {
            instance = new ValidationModule();
        }
        return instance;
    }
}

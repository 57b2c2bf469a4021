// Stand-in for the Piano analytics SDK's events module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Events step of the analytics modules; this stand-in changes no event, so every command goes on to the next module.
 */
final class EventsModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static EventsModule instance;

    static synchronized EventsModule getInstance() {
        if (instance == null) {
            instance = new EventsModule();
        }
        return instance;
    }
}

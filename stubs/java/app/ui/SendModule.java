// Stand-in for the Piano analytics SDK's send module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

/**
 * Last step of the analytics modules; like the tracker stand-in, it sends nothing.
 */
final class SendModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static SendModule instance;

    static synchronized SendModule getInstance() {
        if (instance == null) {
            instance = new SendModule();
        }
        return instance;
    }
}

// Stand-in for the Piano analytics SDK's privacy module (the SDK is not on the class path); used by ModuleDispatcher.
package app.ui;

import android.content.Context;

/**
 * Privacy step of the analytics modules: in opt-out mode it stops the events and the offline
 * storage from reaching the later modules.
 */
final class PrivacyModule implements ModuleDispatcher.Module {

    /** One per process, as the analytics SDK keeps one set of modules. */
    private static PrivacyModule instance;

    static synchronized PrivacyModule getInstance(Context context, StorageModule storage, String configuration) {
        if (instance == null) {
            instance = new PrivacyModule();
        }
        return instance;
    }

    @Override
    public boolean sendOfflineStorage(Payload payload, ConsentState.Consent consent) {
        return isAllowed(consent);
    }

    @Override
    public boolean trackEvents(Context context, Payload payload, ConsentState.Consent consent) {
        return isAllowed(consent);
    }

    private static boolean isAllowed(ConsentState.Consent consent) {
        return consent.getConfig() != ConsentState.TrackerConfig.OPTOUT;
    }
}

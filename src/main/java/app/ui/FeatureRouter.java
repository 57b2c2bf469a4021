/*
 * Base router that maps feature requests to intents, observables, classes and other hooks. Most
 * hooks record the request's name in AccountRepository and return null or false for subclasses to
 * override. The static WithDefaults helpers emulate default arguments: mask bit 1 nulls the link
 * scheme, bit 2 nulls the bundle, and a non-null last argument throws. launchFeature resolves the
 * feature intent and falls back to this router's own class name when no activity matches.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class FeatureRouter {
    public static Intent createIntentWithDefaults(FeatureRouter featureRouter, LinkScheme linkScheme, Bundle bundle, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFeatureIntent");
        }
        // Example: getLaunchIntent passes mask 2, which keeps linkScheme and drops the bundle. A
        // mask of 3 drops both.
        if ((i & 1) != 0) {
            linkScheme = null;
        }
        if ((i & 2) != 0) {
            bundle = null;
        }
        return featureRouter.createIntent(linkScheme, bundle);
    }

    public Intent createIntent(LinkScheme linkScheme, Bundle bundle) {
        String name;
        if (linkScheme != null) {
            name = linkScheme.name();
        } else {
            name = null;
        }
        // A null scheme is recorded as "". IntentFactory builds the intent from
        // AccountRepository.current(), so the record call must come before it.
        AccountRepository.record(name == null ? "" : name);
        Intent intent = IntentFactory.factory.create(AccountRepository.current());
        // Extras are merged only when a bundle is given. Otherwise the factory intent is returned
        // unchanged.
        return bundle != null ? intent.putExtras(bundle) : intent;
    }

    public static FeatureObservable createObservableWithDefaults(FeatureRouter featureRouter, ContactField contactField, Bundle bundle, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFeatureObservable");
        }
        if ((i & 2) != 0) {
            bundle = null;
        }
        return featureRouter.createObservable(contactField, bundle);
    }

    public FeatureObservable<? extends AuthResult> createObservable(ContactField field, Bundle bundle) {
        NullChecks.checkNotNull(field, "");
        FeatureObservable observable = FeatureObservable.create(new PageLoader.Feature.Source(field));
        NullChecks.checkNotNullValue(observable, "");
        return observable;
    }

    private static final AuthError toRoute(ContactField field) {
        NullChecks.checkNotNull(field, "");
        AccountRepository.record(field.name());
        // The result is whatever AccountRepository holds after recording the field name, so it
        // depends on record running first.
        return AccountRepository.current();
    }

    public Class<?> getFeatureClass(FeedRefreshSignal feedRefreshSignal) {
        NullChecks.checkNotNull(feedRefreshSignal, "");
        AccountRepository.record(feedRefreshSignal.name());
        // After recording the signal's name, the class returned is always DefaultFeature.
        return DefaultFeature.class;
    }

    public BroadcastReceiver getFeatureReceiver(ReceiverFeatureRequest input) {
        NullChecks.checkNotNull(input, "");
        AccountRepository.record(input.name());
        return null;
    }

    public static void processFeatureWithDefaults(FeatureRouter featureRouter, FeatureAction custom, Bundle bundle, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callFeatureProcess");
        }
        if ((i & 2) != 0) {
            bundle = null;
        }
        featureRouter.processFeature(custom, bundle);
    }

    public final void processFeature(FeatureAction custom) {
        // Shorthand that calls processFeature with no bundle.
        processFeature(custom, null);
    }

    public final ModuleRegistry.Module create(ModuleType type) {
        return new ModuleRegistry.Module(type, this);
    }

    public void processFeature(FeatureAction custom, Bundle bundle) {
        NullChecks.checkNotNull(custom, "");
        AccountRepository.record(custom.name());
    }

    public static FormItem2 getFeatureElementWithDefaults(FeatureRouter featureRouter, ElementRequest elementRequest, Bundle bundle, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFeatureElement");
        }
        if ((i & 2) != 0) {
            bundle = null;
        }
        return featureRouter.getFeatureElement(elementRequest, bundle);
    }

    public final void launchFeature(LinkScheme linkScheme, Bundle bundle) {
        Intent launchIntent = createIntent(linkScheme, bundle);
        // An intent that matches no activity becomes null, which triggers the fallback below.
        Intent intent = (AccountRepository.getContext().getPackageManager().queryIntentActivities(launchIntent, 0).size() != 0 ? 1 : 0) != 0 ? launchIntent : null;
        if (intent == null) {
            // No activity handles the feature intent: fall back to this router's own screen
            String name = getClass().getName();
            NullChecks.checkNotNullValue(name, "");
            AccountRepository.record(name);
            // The fallback intent is built from this router's class name, recorded the same way as
            // a scheme name.
            intent = IntentFactory.factory.create(AccountRepository.current());
        }
        // The launch flag is added to whichever intent was chosen before it is started from
        // AccountRepository's context.
        intent.addFlags(268435456);
        AccountRepository.getContext().startActivity(intent);
    }

    public static AuthError routeFor(ContactField field) {
        return toRoute(field);
    }

    public List<ActivityCallbacks> getServices() {
        return null;
    }

    public Integer getFeatureCode(AdvisorImageResource imageAsset) {
        NullChecks.checkNotNull(imageAsset, "");
        return null;
    }

    public Object getFeatureData(DataRequest request, Bundle bundle) {
        NullChecks.checkNotNull(request, "");
        return null;
    }

    public ResultHandle getFeatureState(DeveloperFlag feature) {
        NullChecks.checkNotNull(feature, "");
        return null;
    }

    public FormItem2 getFeatureElement(ElementRequest request, Bundle bundle) {
        NullChecks.checkNotNull(request, "");
        return null;
    }

    public List<FragmentManager.FragmentLifecycleCallbacks> getCallbacks() {
        return null;
    }

    public SheetDialog<SizeAware> getFeatureFlow(FlowRequest request) {
        NullChecks.checkNotNull(request, "");
        return null;
    }

    public final Intent getLaunchIntent(LinkScheme linkScheme) {
        // Mask 2 drops the bundle, which is already null, and keeps the given link scheme.
        return createIntentWithDefaults(this, linkScheme, null, 2, null);
    }

    public ReactiveRequest getFeatureHandler(ChatAvailability chatAvailability) {
        NullChecks.checkNotNull(chatAvailability, "");
        return null;
    }

    public boolean handleFeature(FeatureAction feature) {
        NullChecks.checkNotNull(feature, "");
        return false;
    }
}

/*
 * Base fragment that wraps its content view in an optional frame, where an error view with a
 * reload button overlays the main view. It restores saved state through overridable hooks, and
 * sends web service callbacks and dialogs to a ServiceCallController. It lets an
 * ActionBarMenuHelper build the action bar menu, and routes activity starts through a permission
 * check. onCreate restores state or finishes the host. onCreateView re-registers with the host's
 * event bus when the saved flag says so, and onSaveInstanceState stores that flag and unregisters.
 * mainViewShown is true while the error view is showing; it is set by showErrorView, cleared by
 * showMainContent and read when views are built.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AppFragment
        extends Fragment
        implements FragmentHook,
                   Notifier.Listener {
    private static int decodeCounterA;
    /**
     * Byte XORed with every decoded byte in decodeBase64Xor.
     */
    private static byte xorKey = -89;
    private static int decodeCounterB = 1;

    /**
     * Whether this fragment is on the host's event bus. It is saved across recreation, so
     * onCreateView can register again.
     */
    private boolean registeredToBus = false;

    /**
     * Searched by hasActiveChildFragment; its keys are not read.
     */
    private final HashMap<Integer, Fragment> childFragments;
    private final ServiceCallController callbackHelper;
    private ActionBarMenuHelper menuHandler;
    protected View mainView = null;
    protected View errorView = null;
    protected boolean mainViewShown = false;
    /**
     * Read by child fragments in onCreateAnimation, so they can animate out with their parent.
     */
    private long animationDuration = 0;
    private Bundle config;

    public AppFragment() {
        super();
        // Both helpers keep this fragment; the menu helper later casts it back to AppFragment.
        menuHandler = new ActionBarMenuHelper(this);
        callbackHelper = new ServiceCallController(this);
        childFragments = new HashMap<>();
    }

    /**
     * ActionBarMenuHelper.populateMenu calls this method, so overriding it is how a subclass
     * supplies a menu resource.
     */
    public int getMenuResId() {
        return menuHandler.getMenuResId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Controller state is restored before the restore choice below. savedInstanceState is null
        // on first creation.
        initFromBundle(savedInstanceState);

        setHasOptionsMenu(shouldHaveOptionsMenu());
        // With the default hooks both checks pass, so onRestoreState runs even on first creation
        // with a null bundle. Only a subclass returning false reaches finishOnCreateFailure, which
        // finishes the host activity.
        if (isRestoreEnabled() && canRestoreState(savedInstanceState)) {
            onRestoreState(savedInstanceState);
        } else {
            finishOnCreateFailure();
        }
    }

    @Override
    public void onViewCreated(View createdView, Bundle savedInstanceState) {
        super.onViewCreated(createdView, savedInstanceState);
        // The same test as in onCreate, so the restored or new view callback matches the path
        // taken there.
        if (isRestoreEnabled() && canRestoreState(savedInstanceState)) {
            onRestoredViewCreated(createdView, savedInstanceState);
        } else {
            onViewCreatedNew(createdView, savedInstanceState);
        }
    }

    public void onViewCreatedNew(View createdView, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getHostActivity() != null && getActionBarTitle() != null) {
            getHostActivity().setTitle(getActionBarTitle());
        }
        // Lets the controller handle work left for the resumed state.
        callbackHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key written here must match the one read in onCreateView. The fragment unregisters
        // because it registers again from this flag on recreation.
        callbackHelper.saveState(outState);
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.ei.controls.fragments.EIFragment.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS", registeredToBus);
        if (registeredToBus) {
            getHostActivity().getEventBus().unregister(this);
        }
    }

    public void initFromBundle(Bundle args) {
        callbackHelper.restoreState(args);
    }

    /**
     * Returns the title to set on the host activity, or null to leave it unchanged.
     *
     * @return the title or null
     */
    public String getActionBarTitle() {
        return null;
    }

    /**
     * A wrap_content RelativeLayout that holds the main view and the error view aligned over it.
     */
    protected RelativeLayout createContainerLayout(ViewGroup container) {
        RelativeLayout mainLayoutFrame = new RelativeLayout(getHostActivity());
        mainLayoutFrame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mainLayoutFrame;
    }

    /**
     * Display settings from a {@link FragmentConfig}: a non-zero theme in them styles the views
     * this fragment inflates afterwards.
     */
    public void setConfig(Bundle config) {
        this.config = config;
    }

    /** Theme of the views this fragment inflates when no config gives one; 0 keeps the host's. */
    public int getDefaultStyle() {
        return 0;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // With a config, its theme arg is used (Bundle.getInt gives 0 when absent); otherwise
        // getDefaultStyle. A non-zero theme wraps the inflater's context so inflated views take
        // that theme.
        int themeRes = config == null ? getDefaultStyle() : config.getInt(FragmentConfigKt.FRAGMENT_THEME_RES_ARG);
        return themeRes == 0 ? inflater : inflater.cloneInContext(new androidx.appcompat.view.ContextThemeWrapper(inflater.getContext(), themeRes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignment inside the condition restores registeredToBus from the saved flag, and
        // re-registers only when that flag is true.
        if (savedInstanceState != null
                && (registeredToBus = savedInstanceState.getBoolean(
                        "com.ei.controls.fragments.EIFragment.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS"))) {
            getHostActivity().getEventBus().register(this);
        }

        View errorVG = null;
        ViewGroup vg = container;

        // A non-zero layout id turns on the error frame. The error layout is inflated without
        // attaching, so it can be added later with overlay params.
        if (getLayoutId() != 0) {
            vg = createContainerLayout(container);
            vg.setId(com.cic_prod.epasal.R.id.error_reload_VG);

            errorView = inflater.inflate(getLayoutId(), vg, false);
            errorVG = vg;
        }

        // Restore or default creation; both call createContentView unless overridden.
        mainView = isRestoreEnabled() && canRestoreState(savedInstanceState)
                ? createViewForState(inflater, vg, savedInstanceState)
                : createDefaultView(inflater, vg, savedInstanceState);
        // A non-zero error view id takes the error view from inside the main view instead,
        // replacing any inflated error layout.
        if (getErrorViewId() != 0) {
            errorView = mainView.findViewById(getErrorViewId());
        }
        if (errorView != null) {
            errorView.setVisibility(mainViewShown ? View.VISIBLE : View.GONE);
            // button_BT reloads when present; otherwise the whole error view is clickable. A click
            // refreshes the host menu, then shows the main content again.
            View view = errorView.findViewById(com.cic_prod.epasal.R.id.button_BT);
            if (view == null) {
                view = errorView;
            }
            final AppFragment fragment = this;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.requestReload();
                    fragment.showMainContent();
                }
            });
        }
        // Main view first and error view second, so the error view draws on top. Its params align
        // all four edges to the main view, which needs an id, so one is generated when it has
        // none.
        if (errorVG != null) {
            vg.addView(mainView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int id = mainView.getId();
            if (id == View.NO_ID) {
                id = IdGenerator.nextId();
                mainView.setId(id);
            }

            params.addRule(RelativeLayout.ALIGN_TOP, id);
            params.addRule(RelativeLayout.ALIGN_LEFT, id);
            params.addRule(RelativeLayout.ALIGN_RIGHT, id);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            vg.addView(errorView, params);
            // INVISIBLE rather than GONE keeps the main view's layout, so the error view aligned
            // to it keeps its bounds.
            mainView.setVisibility(mainViewShown ? View.INVISIBLE : View.VISIBLE);
            errorView.setVisibility(mainViewShown ? View.VISIBLE : View.GONE);
            errorVG = vg;
        } else {
            // Without a frame the main view itself is returned.
            errorVG = mainView;
        }

        return errorVG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the notifier registrations made by startServiceCall.
        Notifier.unregisterAll(this);
    }

    public void showMainContent() {
        if (mainView != null) {
            mainView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        mainViewShown = false;
    }

    public void showErrorView() {
        if (getHostActivity() != null) {
            final AppFragment fragment = this;
            // Posted to the UI thread so that service callbacks may call it. Any exception, such
            // as views not built yet, is logged rather than thrown.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fragment.mainViewShown = true;
                        // With an error view id the error view sits inside the main view, so
                        // hiding the main view would hide it too.
                        if (getErrorViewId() == 0) {
                            fragment.mainView.setVisibility(View.INVISIBLE);
                        }
                        fragment.errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger2.logWarning(
                                "Unable to change mainview visibility. If you implemented custom calls to WSs, you may need the flag IGNORE_RELOAD_VIEW");
                    }
                }
            });
        }
    }

    public void requestReload() {
        if (getHostActivity() != null) {
            // Reload only asks the host to refresh its menu.
            getHostActivity().refreshMenu();
        }
    }

    protected int getErrorViewId() {
        return 0;
    }

    public ViewGroup getActivityContainer() {
        if (getHostActivity() != null && getHostActivity().getContentView() != null) {
            // The activity_vg container of the host's content view, or null when there is no host
            // or no content view.
            return (ViewGroup) getHostActivity().getContentView().findViewById(com.cic_prod.epasal.R.id.activity_vg);
        }
        return null;
    }

    public void finishAndRemove(String tag) {
        Logger2.logTrace("No data available for detail in " + tag);
        if (getHostActivity() != null) {
            Logger2.logTrace("Finishing in " + tag);
            getHostActivity().finish();
            try {
                // The host is finished before removal; a failing commit, for example once state is
                // saved, is only logged.
                getHostActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } catch (Exception e) {
                Logger2.logError(e);
                Logger2.logWarning("Unable to remove fragment with transaction in " + tag);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim <= 0 means the transaction set no animation. A child of an AppFragment that is
        // leaving with a positive duration borrows a duration-matched animation; for example, a
        // parent of 450 ms gets the up-to-600 ms resource. Any other case reports completion at
        // once and returns null.
        if (nextAnim <= 0) {
            if (getParentFragment() != null && getParentFragment() instanceof AppFragment) {
                if (getParentFragment().isRemoving()
                        && ((AppFragment) getParentFragment()).getAnimationDuration() > 0) {
                    Logger2.logDebug("No animation found but fragment is being removed with animation");
                    nextAnim = TransitionAnimations.getAnimationResource(
                            ((AppFragment) getParentFragment()).getAnimationDuration());
                } else {
                    Logger2.logDebug("No animation for fragment " + toString());
                    getHostActivity().onFragmentAnimationComplete(this);
                    return null;
                }
            } else {
                Logger2.logDebug("No animation for fragment " + toString());
                getHostActivity().onFragmentAnimationComplete(this);
                return null;
            }
        }
        // The host is told at animation end, and is checked for null because the fragment may be
        // detached by then.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        final AppFragment fragment = this;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger2.logDebug("Fragment animation " + fragment.toString() + " over");
                FragmentHostActivity3 eiActivity = fragment.getHostActivity();
                if (eiActivity == null) {
                    Logger2.logTrace(
                            "EIActivity.onFragmentAnimationComplete(" + fragment.toString() + ") not called because eiActivity is null");
                    return;
                }
                eiActivity.onFragmentAnimationComplete(fragment);
            }
        });
        return anim;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Depth-first search: it returns true at the first added child and descends into non-added
     * AppFragment children. A null or empty map gives false.
     */
    public boolean hasActiveChildFragment() {
        boolean atLeastOneActive = false;
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Map.Entry<Integer, Fragment> entry : childFragments.entrySet()) {

                Fragment childFrag = entry.getValue();
                if (childFrag != null && childFrag.isAdded()) {
                    return true;
                }
                if (childFrag instanceof AppFragment) {
                    atLeastOneActive = ((AppFragment) childFrag).hasActiveChildFragment();
                    if (atLeastOneActive) {
                        return atLeastOneActive;
                    }
                }
            }
        }
        return atLeastOneActive;
    }

    protected void finishOnCreateFailure() {
        finishAndRemove("onCreate");
    }

    /**
     * Together with canRestoreState, this default sends onCreate and onCreateView down the restore
     * path every time.
     */
    public boolean isRestoreEnabled() {
        return true;
    }

    public boolean canRestoreState(Bundle savedInstanceState) {
        return true;
    }

    public void onRestoreState(Bundle savedState) {
    }

    public View createViewForState(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return createContentView(inflater, container);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public View createDefaultView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return createContentView(inflater, container);
    }

    public void onRestoredViewCreated(View createdView, Bundle savedInstanceState) {
    }

    /**
     * A non-zero id enables the error frame in onCreateView.
     */
    protected abstract int getLayoutId();

    public FragmentHostActivity3 getHostActivity() {
        // The host is cast to FragmentHostActivity3 by the helper; a host of another type throws.
        return menuHandler.getHostActivity();
    }

    public void startServiceCall(WebServiceRequest request, int requestCode) {
        // Registers under the request's class name so that notifier changes reach onChanged and
        // onInvalidated, then hands the request to the controller.
        Notifier.register(request.getClass().getName(), this);
        callbackHelper.prepareCall(request, requestCode);
    }

    public void removeServiceCall(WebServiceRequest request) {
        callbackHelper.queueCall(request);
    }

    @Override
    public void onStepChanged(WebServiceRequest request, int step) {
        // These callbacks only forward to the controller, which owns request state and error
        // handling.
        callbackHelper.onStepChanged(request, step);
    }

    @Override
    public void onProgressUpdate(WebServiceRequest request, int step, int progress) {
        callbackHelper.onProgressUpdate(request, step, progress);
    }

    @Override
    public void onFileReceived(WebServiceRequest request, File file, String fileHash) {
        callbackHelper.onFileReceived(request, file, fileHash);
    }

    @Override
    public void onError(WebServiceException error, WebServiceRequest request) {
        callbackHelper.onError(error, request);
    }

    @Override
    public void onStarted(WebServiceRequest request) {
        callbackHelper.onStarted(request);
    }

    @Override
    public void onFinished(WebServiceRequest request) {
        callbackHelper.onFinished(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuHandler.populateMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuit order: home-up is consumed only when shouldHandleHomeUp allows it, then
        // the menu helper's submenu entries are tried, then the superclass.
        return item.getItemId() == android.R.id.home && shouldHandleHomeUp()
                || menuHandler.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Gives the fragment the first chance at a back press; a fragment that handles it returns
     * true. By default back goes to the activity.
     */
    public boolean handleBackPressed() {
        return false;
    }

    protected boolean shouldHandleHomeUp() {
        return false;
    }

    public boolean shouldHaveOptionsMenu() {
        // The helper always returns true, so onCreate turns the options menu on by default.
        return menuHandler.isMenuEnabled();
    }

    // Helper methods
    public BaseDialog processRequest(BaseDialog request) {
        return callbackHelper.showManaged(request);
    }

    public InfoDialog createMessageDialog(CharSequence message) {
        return callbackHelper.showInfo(message);
    }

    public ChoiceDialog createPromptDialog(CharSequence question, ChoiceListener listener) {
        return callbackHelper.showChoice(question, listener);
    }

    public void clearCallbacks() {
        callbackHelper.hideDialog();
    }

    @Override
    public void onChanged(Object value) {
        callbackHelper.onNotify(value);
    }

    @Override
    public void onInvalidated(Object value) {
        callbackHelper.onReset(value);
    }

    public String getDecodedString(int id) {
        String str;

        // The parity of decodeCounterA + 101 selects one of the two branches below.
        int i = decodeCounterA + 101;
        decodeCounterB = i % 128;
        int code = (i % 2 == 0) ? 25 : 92;

        if (code != 92) {
            str = getSafeResources().getString(id);
            boolean b = str.startsWith("',\"");
            try {
                int r = 30 / 0;
            } catch (Throwable t) {
                throw t;
            }
            if (!b) {
                return str;
            }
        } else {
            str = getSafeResources().getString(id);
            // Strings without the three-character marker are returned unchanged; marked ones go on
            // to the decoding below.
            if (!str.startsWith("',\"")) {
                return str;
            }
        }

        int j = decodeCounterB + 63;
        decodeCounterA = j % 128;
        int skip = j % 2;
        // Drops the marker so that only the base64 payload is decoded.
        str = str.substring(3);

        Object[] out = new Object[1];
        decodeBase64Xor(str, out);
        // Interned, so repeated decodes of one resource share a String instance.
        return ((String) out[0]).intern();
    }

    public Resources getSafeResources() {
        // Falls back to the application context when detached, so resource lookups still work
        // without an activity.
        Resources resources = (getActivity() != null
                ? getActivity().getResources()
                : AppContext.getContext().getResources());
        return resources;
    }

    public Context getSafeContext() {
        return getActivity() != null ? getActivity() : AppContext.getContext();
    }

    public <T extends AppSettings> T getPreferences()
            throws NullPreferencesException {
        // Preferences come from the host, so a detached fragment throws NullPreferencesException.
        if (getHostActivity() == null) {
            Logger2.logTrace("EIActivity is null, can't retrieve preferences.");
            throw new NullPreferencesException();
        }
        return getHostActivity().getPreferences();
    }

    /**
     * When interception is enabled and the intent yields items, lets the subclass
     * build the intent and options that are actually started.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        boolean shouldIntercept = shouldInterceptActivityStart();
        if (!shouldIntercept) {
            super.startActivity(intent, options);
        } else {
            // With interception on (the default), an intent with no permission entries starts
            // unchanged.
            ArrayList<PermissionInfo> packageList = PermissionUtils.getPermissionsFromIntent(getContext(), intent);
            if (packageList == null || packageList.isEmpty()) {
                super.startActivity(intent, options);
            } else {
                // The extra is put on the incoming intent before the subclass builds the final
                // intent and options.
                intent.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
                Pair<Intent, Bundle> args = createStartArguments(
                        getContext(), intent, options, packageList);
                super.startActivity(args.first, args.second);
            }
        }
    }

    public abstract Pair<Intent, Bundle> createStartArguments(
            Context context, Intent intent, Bundle options,
            ArrayList<PermissionInfo> packageList);

    public boolean shouldInterceptActivityStart() {
        return true;
    }

    public void onEventMainThread(SectionInfo info) {
        ActivityEventBus bus = getHostActivity().getEventBus();
        // Records the event on the bus, then unregisters and clears the flag, so only one event is
        // handled and recreation won't re-register.
        bus.setLastEvent(info);
        registeredToBus = false;
        bus.unregister(this);
        // endIndex 0 to 3 picks the handler and startIndex is passed as payload; other values are
        // ignored.
        switch (info.endIndex) {
            case 0:
                onPlainEvent(info.startIndex);
                break;
            case 1:
                onPayloadEvent1(info.startIndex, info.permissions);
                break;
            case 2:
                onPayloadEvent2(info.startIndex, info.permissions);
                break;
            case 3:
                onPayloadEvent3(info.startIndex, info.permissions);
                break;
            default:
                break;
        }
    }

    protected void onPlainEvent(int payload) {
    }

    protected void onPayloadEvent1(int payload, ArrayList<PermissionInfo> packageList) {
    }

    protected void onPayloadEvent2(int payload, ArrayList<PermissionInfo> packageList) {
    }

    protected void onPayloadEvent3(int payload, ArrayList<PermissionInfo> packageList) {
    }

    private void decodeBase64Xor(String str, Object[] out) {
        // Base64 with default flags, then the bytes are reversed while each is XORed with xorKey:
        // input [b0, b1, b2] gives [b2^k, b1^k, b0^k]. The UTF-8 result is returned through
        // out[0].
        byte[] encoded = Base64.decode(str, 0);
        byte[] decoded = new byte[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            decoded[k] = (byte) (encoded[encoded.length - k - 1] ^ xorKey);
        }
        out[0] = new String(decoded, StandardCharsets.UTF_8);
    }
}

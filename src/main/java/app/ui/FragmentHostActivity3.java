/*
 * Hosts a stack of fragments in R.id.fragment_holder, optional left and right drawer fragments,
 * web-service callbacks and a permission request round trip, with subclasses filling in the
 * abstract factories and hooks. Fragments shown through showFragment are recorded in
 * singleFragmentStack, whose last entry is the top. getCurrentFragment, popFragmentAndRun and
 * onBackPressed keep currentFragment in step with that list, and onSaveInstanceState and
 * restoreFragmentStack carry it through the FragmentManager. Lifecycle methods update AppSettings
 * flags, register on the PermissionBus while resumed and forward service events to a
 * ServiceCallController. Permission state lives in the PermissionRequestState singleton from
 * requestPermissionsNow until the result arrives with request code 5131; a SectionInfo is then
 * posted and onEventMainThread dispatches its status to the hooks.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cic_prod.epasal.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity for EI applications that handles many common things :
 * <ul>
 * <li>fragment navigation ({@link app.ui.FragmentHostActivity3#getCurrentFragment()})</li>
 * <li>webService lifecycle (by delegating to {@link app.ui.ServiceCallController})</li>
 * <li>permission request/dispatch</li>
 * </ul>
 */
public abstract class FragmentHostActivity3 extends AppCompatActivity implements WebServiceFileListener {

    /**
     * Sentinel returned by getPermissionRequestCode when no options menu should be inflated;
     * onCreateOptionsMenu then returns false.
     */
    public static int NO_MENU_ID = -1;
    /**
     * Delay before the timer started in onCreate runs the post-resume tasks, in case
     * onEnterAnimationComplete does not run them first.
     */
    private static final long INITIAL_DELAY_MS = 200;
    /**
     * Sentinel from getLayoutId that makes onCreate skip setContentView.
     */
    private static int NO_LAYOUT_ID = -1;
    /**
     * Extra put on intents that start permission screens, both in startActivity and
     * requestPermissionsNow.
     */
    private static final String BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA = "BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA";
    /**
     * Extra key put on the home intent by handleDisconnect, with FROM_DISCONNECTION as its value.
     */
    private static final String EXTRA_START_CONTEXT = "com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT";
    private static final String FROM_DISCONNECTION = "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION";
    /**
     * Fragment treated as visible in the main holder when not in tab navigation;
     * getCurrentFragment re-derives it from the top of singleFragmentStack whenever it is null or
     * no longer resumed.
     */
    private Fragment currentFragment;
    // 1 = left drawer only, 2 = right drawer only, 3 = both drawers
    private int drawerMode = 0;
    /**
     * Receives every web-service callback and the progress dialog calls, and saves and restores
     * its own state alongside the fragment stack.
     */
    private final ServiceCallController lifecycleHelper = new ServiceCallController(this);

    /**
     * Created lazily by getPagerAdapter and only read in tab navigation mode.
     */
    private PagesAdapter pagerAdapter;
    private ViewPager viewPager;
    private final Map<Integer, Fragment> containerFragments = new HashMap<>();
    /**
     * Fragments shown in R.id.fragment_holder in the order they were shown; the last entry is the
     * top of the stack, and a size of one or less means back finishes the activity.
     */
    private final List<Fragment> singleFragmentStack = new ArrayList<>();
    /**
     * Per-container lists for containers other than R.id.fragment_holder; buildFragmentTransaction
     * needs a list already present for such a container.
     */
    private final Map<Integer, List<Fragment>> multiFragmentStacks = new HashMap<>();
    /**
     * True between onResume and onPause; exposed through isResumedState.
     */
    private boolean resumed = false;
    /**
     * Once true, runPostResumeTasks posts nothing more.
     */
    private boolean postResumeTasksDone = false;
    private ArrayList<PostResumeTask> postResumeTasks = new ArrayList<>();
    /**
     * Inflated once by setActionViewLoading and reused as the action view of every loading menu
     * item.
     */
    private View progressView;
    /**
     * Non-null only while the loading indicator is shown; holds the views that were already
     * disabled so hiding the indicator leaves them disabled.
     */
    private List<View> disabledViews;
    /**
     * Kept from onCreateOptionsMenu so setActionViewLoading can find menu items later; null until
     * the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * Saved in the instance state and restored from it; while true, onResume registers and onPause
     * unregisters this activity on the PermissionBus, and onEventMainThread clears it.
     */
    private boolean eventBusRegistered = false;
    /**
     * Fragment left by a back press or pop, removed by onFragmentAnimationComplete once the
     * transition ends.
     */
    private Fragment pendingRemovalFragment;

	/* ***********************************/
	/******** FRAGMENT NAVIGATION ********/
	/* ***********************************/

    public Fragment getCurrentFragment() {
        // In tab navigation the current fragment comes from the pager adapter, indexed by the
        // ViewPager page when there is one and otherwise by the selected action bar tab.
        if (getSupportActionBar() != null && getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            if (viewPager != null) {
                return getPagerAdapter().getItem(viewPager.getCurrentItem());
            } else {
                return getPagerAdapter().getItem(getSupportActionBar().getSelectedNavigationIndex());
            }
        } else {
            // Re-syncs after a pop: with stack [A, B] and current B no longer resumed, B is
            // removed and A becomes current. A stack of one is never emptied here, and an empty
            // stack leaves currentFragment as it is.
            if ((currentFragment == null || !currentFragment.isResumed()) && !singleFragmentStack.isEmpty()) {
                if (currentFragment != null && singleFragmentStack.size() > 1) {
                    singleFragmentStack.remove(currentFragment);
                }
                currentFragment = singleFragmentStack.get(singleFragmentStack.size() - 1);

            }
            return currentFragment;
        }
    }

    /**
     * Get the content view of this Activity (android.R.id.content)
     *
     * @return the content view of this Activity
     */
    public View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    /* ***********************************/
    /******** ACTIVITY LIFECYCLE *********/
    /* ***********************************/

    public boolean isResumedState() {
        return resumed;
    }

    public Intent createRestartIntent() {
        return createHomeIntent();
    }

    public ChoiceDialog startProgress(CharSequence label, DialogListener cancelListener) {
        return lifecycleHelper.showChoice(label, cancelListener);
    }

    public void hideProgress() {
        lifecycleHelper.hideDialog();
    }

    protected boolean hasSlidingFragments() {
        return getMainFragmentClass() != null || getSecondaryFragmentClass() != null;
    }

    /**
     * Called on creation of activity. Will create the activity layout.
     * <p/>
     * Call {@link app.ui.FragmentHostActivity3#onPreCreate(android.os.Bundle)}.
     * Call {@link app.ui.FragmentHostActivity3#getLayoutId()} to get the layout and {@link app.ui.FragmentHostActivity3#setContentView(int)} to set it
     * Call {@link app.ui.FragmentHostActivity3#setupSlidingFragments()} to add the sliding fragments
     * Call {@link app.ui.FragmentHostActivity3#configureHomeMenuAppearance()} to configure the home menu appearance
     */
    @Override
    public void onCreate(Bundle state) {
        // onPreCreate runs before super.onCreate, so subclasses can act before the framework
        // restores fragments.
        AnimUtils.logVerbose("OnCreate: " + getClass().getSimpleName());
        onPreCreate(state);

        super.onCreate(state);

        // Runs after super.onCreate because FragmentManager.getFragment can only find fragments
        // the manager has already restored.
        restoreFragmentStack(state);

        if (getLayoutId() != NO_LAYOUT_ID) {
            setContentView(getLayoutId());
        }

        // The toolbar becomes the support action bar only when the layout contains R.id.toolbar,
        // so getSupportActionBar may stay null for other layouts.
        if (findViewById(R.id.toolbar) != null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }

        setupSlidingFragments();
        configureHomeMenuAppearance();

        setTitle(getTitleText());


        AppSettings.onForegroundChange(false);
        // Delay postResume tasks
        final FragmentHostActivity3 activity = this;
        // The task runs on the timer's own thread, which is why runPostResumeTasks hands its work
        // to a UI-thread runner. The timer cancels itself so its thread ends after this single
        // run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runPostResumeTasks();
            }
        }, INITIAL_DELAY_MS);

    }

    public abstract int getLayoutId();

    @Override
    public void onSaveInstanceState(Bundle state) {
        AnimUtils.logVerbose("onSavedInstanceState: " + getClass().getSimpleName());
        // The controller's state is written into the same bundle that restoreFragmentStack later
        // passes back to it.
        lifecycleHelper.saveState(state);

        state.putBoolean("com.ei.controls.activities.EIActivity.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS", eventBusRegistered);

        // SingleFragmentsStack
        final int size = singleFragmentStack.size();
        // Each fragment is stored in a nested bundle under keys singleFragmentStack_0,
        // singleFragmentStack_1 and so on, in stack order. A null entry is skipped, and a fragment
        // the manager rejects only logs, so the nested bundle can hold fewer keys than the stack
        // has entries.
        if (size > 0) {
            AnimUtils.logInfo("Save singleFragmentsStack => singleFragmentsStack contain " + size + " entries");

            String key;
            String fullKey;
            final FragmentManager fm = getSupportFragmentManager();
            final Bundle b = new Bundle();
            for (int i = 0; i < size; i++) {
                key = "singleFragmentStack_";
                key += i;
                fullKey = key;
                AnimUtils.logInfo("Save singleFragmentsStack => Saving key " + key + " ...");
                try {
                    final Fragment f = singleFragmentStack.get(i);
                    if (f != null) {
                        AnimUtils.logInfo("Save singleFragmentsStack => Saving fragment " + f.getClass().getName() + " ...");
                        fm.putFragment(b, key, f);
                        AnimUtils.logInfo("Save singleFragmentsStack => key " + fullKey + " / fragment " + f.getClass().getName() + " saved");
                    }
                } catch (IllegalStateException e) {
                    AnimUtils.logTrace("Save singleFragmentsStack => saving failed " + e.toString());
                }
            }
            state.putBundle("EIActivity.singleFragmentsStack", b);
        }

        // super.onSaveInstanceState runs last, so the fields above are written into the bundle
        // before the framework saves its own state.
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AnimUtils.logVerbose("onRestoreInstanceState: " + getClass().getSimpleName() + " ; " + savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);

        // Only the bus flag is read here; the fragment stack is restored earlier, from onCreate.
        eventBusRegistered = savedInstanceState.getBoolean("com.ei.controls.activities.EIActivity.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS");
    }

    /**
     * Reads back what onSaveInstanceState wrote. The number of keys in the nested bundle decides
     * how many indices are tried, starting at 0, and restored fragments are appended in index
     * order so the last one found becomes currentFragment. With a null state only the controller
     * restore runs.
     */
    public void restoreFragmentStack(Bundle state) {
        lifecycleHelper.restoreState(state);

        // SingleFragmentsStack
        if (state != null) {
            final Bundle b = state.getBundle("EIActivity.singleFragmentsStack");
            if (b != null) {
                final int size = b.size();
                AnimUtils.logInfo("Restore singleFragmentsStack => Stack contain " + size + " entries");
                if (size > 0) {
                    String key;
                    String fullKey;
                    final FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < size; i++) {
                        key = "singleFragmentStack_";
                        key += i;
                        fullKey = key;
                        AnimUtils.logInfo("Restore singleFragmentsStack => Restoring key " + key + " ...");
                        try {
                            final Fragment fragment = fm.getFragment(b, key);
                            if (fragment != null) {
                                currentFragment = fragment;
                                singleFragmentStack.add(fragment);
                                AnimUtils.logInfo("Restore singleFragmentsStack => key " + fullKey + " / fragment " + fragment.getClass().getName() + " restored");
                            }
                        } catch (IllegalStateException e) {
                            AnimUtils.logTrace("Restore singleFragmentsStack => restoring failed " + e.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnimUtils.logVerbose("onStart: " + getClass().getSimpleName());

        // The same AppSettings.onForegroundChange(false) call is made from onCreate, onStart,
        // onResume and onDestroy, while only onPause passes true.
        AppSettings.onForegroundChange(false);

        // Makes this activity the AppContext listener while started; onStop clears it again.
        AppContext.getInstance().setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnimUtils.logVerbose("onResume: " + getClass().getSimpleName());

        AppSettings.onForegroundChange(false);
        resumed = true;

        // Registration is tied to the resumed period and is undone in onPause under the same flag.
        if (eventBusRegistered) {
            AnimUtils.logVerbose("register: " + getClass().getSimpleName() + " to PermissionBus");
            getPermissionBus().register(this);
        }

        try {
            // The value is ignored; the call is only a check that throws NullPreferencesException
            // when the preferences are gone, before the controller resumes.
            getPreferences();
            lifecycleHelper.onResume();
        } catch (NullPreferencesException e) {
            AnimUtils.logTrace("EIPreferences has been deleted by GC. We restart the app.");
            Logger.INSTANCE.logMessage("EIActivity onResume() getPreferences is null");
            ((BaseApplication) getApplication()).initSession();
            // FLAG_ACTIVITY_CLEAR_TOP drops activities above the restart target from the task, and
            // finish removes this one, so the app restarts from the intent given by
            // createRestartIntent, which defaults to createHomeIntent.
            final Intent intent = createRestartIntent();

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        AnimUtils.logVerbose("onPause: " + getClass().getSimpleName());

        // The flag and the bus are updated before super.onPause runs.
        resumed = false;
        AppSettings.onForegroundChange(true);

        if (eventBusRegistered) {
            AnimUtils.logVerbose("unregister: " + getClass().getSimpleName() + " to PermissionBus");
            getPermissionBus().unregister(this);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        AnimUtils.logVerbose("onStop: " + getClass().getSimpleName());
        super.onStop();

        // Asks AppSettings for the flag its onForegroundChange and onBackgroundChange calls
        // maintain; when it reports isAppInForeground at stop, the background change is recorded
        // and the onPreferencesLost hook runs.
        if (AppSettings.isAppInForeground()) {
            AppSettings.onBackgroundChange(true);
            onPreferencesLost();
        }

        AppContext.getInstance().clearListener(this);
        AppSettings.setBackgroundState(false, true);
    }

    @Override
    public void onDestroy() {
        AnimUtils.logVerbose("onDestroy: " + getClass().getSimpleName());
        super.onDestroy();

        AppSettings.onForegroundChange(false);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Runs the post-resume tasks as soon as the enter transition ends; the flag in
        // runPostResumeTasks stops later calls from posting them again.
        runPostResumeTasks();
    }

    /**
     * Tasks run on the UI thread in insertion order, the flag is set first and the list is emptied
     * afterwards, so each queued task runs at most once.
     */
    private void runPostResumeTasks() {
        if (!postResumeTasksDone) {
            AnimUtils.uiListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postResumeTasksDone = true;
                    for (PostResumeTask task : postResumeTasks) {
                        task.run();
                    }
                    postResumeTasks.clear();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5131 is the request code that requestPermissionsNow starts the permission screen with;
        // 5130 results go to the speech hook. Every other code goes to the framework and its
        // fragments.
        if (requestCode == 5130) {
            // speech recognition request
            onSpeechResult(resultCode, data);
        } else if (requestCode == 5131) {
            // permissions request
            onPermissionsResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The session is cleared before the home intent starts, and the intent is tagged with
     * EXTRA_START_CONTEXT set to FROM_DISCONNECTION so the home screen can see why it was opened.
     */
    public void handleDisconnect() {
        SessionManager.clearSession();
        Intent intent = createHomeIntent();
        intent.putExtra(EXTRA_START_CONTEXT, FROM_DISCONNECTION);
        startActivity(intent);
        finish();
    }

    /** Called off the UI thread once the user dismissed the error of a call that waits for it: leaves the screen. */
    public void onErrorAcknowledged() {
        runOnUiThread(this::finish);
    }

    /**
     * Runs only when a subclass returns at least one drawer fragment class; each class is
     * instantiated through its name and placed in its own holder view. drawerMode is set here, so
     * the drawer methods see mode 0 when no drawer classes are given.
     */
    protected void setupSlidingFragments() {
        if (hasSlidingFragments()) {
            drawerMode = getSlidingMode();


            Class<? extends AppFragment> mainCls = getMainFragmentClass();
            Class<? extends AppFragment> secondaryCls = getSecondaryFragmentClass();
            Fragment slidingFragment = null;
            Fragment slidingRightFragment = null;


            if (mainCls != null) {
                slidingFragment = Fragment.instantiate(this, mainCls.getName());
            }
            if (secondaryCls != null) {
                slidingRightFragment = Fragment.instantiate(this, secondaryCls.getName());
            }

            // A commit that throws is retried with a freshly built transaction and
            // commitAllowingStateLoss, so the drawer content is still attached after the state has
            // been saved, at the cost of that change not being kept in it.
            if (slidingFragment != null) {
                try {
                    replaceSlidingFragment(slidingFragment).commit();
                } catch (final Exception e) {
                    AnimUtils.logError(e);
                    AnimUtils.logWarning("Adding main sliding fragment with state loss");
                    replaceSlidingFragment(slidingFragment).commitAllowingStateLoss();
                }
            }
            if (slidingRightFragment != null) {
                try {
                    replaceRightSlidingFragment(slidingRightFragment).commit();
                } catch (final Exception e) {
                    AnimUtils.logError(e);
                    AnimUtils.logWarning("Adding right sliding fragment with state loss");
                    replaceRightSlidingFragment(slidingRightFragment).commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * Builds an uncommitted transaction that puts the drawer fragment in
     * R.id.sliding_VG_fragment_holder, falling back to add when replace throws; the caller decides
     * how to commit it.
     */
    private FragmentTransaction replaceSlidingFragment(final Fragment slidingFragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            transaction.replace(R.id.sliding_VG_fragment_holder, slidingFragment);
            AnimUtils.logInfo("Replacing sliding fragment with " + slidingFragment);
        } catch (final Exception e) {
            transaction.add(R.id.sliding_VG_fragment_holder, slidingFragment);
            AnimUtils.logInfo("Adding sliding fragment with " + slidingFragment);
        }
        return transaction;
    }

    /**
     * Same as replaceSlidingFragment, for the right drawer holder
     * R.id.sliding_right_VG_fragment_holder.
     */
    private FragmentTransaction replaceRightSlidingFragment(final Fragment slidingRightFragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        try {
            transaction.replace(R.id.sliding_right_VG_fragment_holder, slidingRightFragment);
            AnimUtils.logInfo("Replacing right sliding fragment with " + slidingRightFragment);
        } catch (final Exception e) {
            transaction.add(R.id.sliding_right_VG_fragment_holder, slidingRightFragment);
            AnimUtils.logInfo("Adding right sliding fragment with " + slidingRightFragment);
        }
        return transaction;
    }

    // 1 = left drawer only, 2 = right drawer only, 3 = both drawers
    private int getSlidingMode() {
        if (getMainFragmentClass() != null && getSecondaryFragmentClass() != null) {
            return 3;
        } else if (getMainFragmentClass() != null) {
            return 1;
        } else if (getSecondaryFragmentClass() != null) {
            return 2;
        }
        // With neither class set the result is 1, the same as left only, so
        // configureHomeMenuAppearance still enables the home-as-up button for an activity without
        // drawers.
        return 1;
    }

    /**
     * Default of no left drawer; subclasses return a fragment class to get one, and
     * hasSlidingFragments and getSlidingMode follow from it.
     */
    public Class<? extends AppFragment> getMainFragmentClass() {
        return null;
    }

    public Class<? extends AppFragment> getSecondaryFragmentClass() {
        return null;
    }

    public DrawerLayout getDrawerLayout() {
        // Returns null when the layout has no R.id.main_DL, so the drawer methods that use it
        // assume a drawer layout exists; onBackPressed checks for null first.
        return (DrawerLayout) findViewById(R.id.main_DL);
    }


    private void setDrawerOpen(boolean open, int drawer) {
        if (open) {
            getDrawerLayout().openDrawer(drawer);
        } else {
            getDrawerLayout().closeDrawer(drawer);
        }
    }


    public void setLeftDrawerOpen(boolean open) {
        // With both drawers, opening one first closes everything so that at most one drawer is
        // open.
        if (open && drawerMode == 3) {
            getDrawerLayout().closeDrawers();
        }

        // In mode 2 the only drawer sits at END, so the left-drawer calls act on that one.
        if (drawerMode == 2) {
            setDrawerOpen(open, Gravity.END);
        } else {
            setDrawerOpen(open, Gravity.START);
        }
    }

    public void setRightDrawerOpen(boolean open) {
        if (open && drawerMode == 3) {
            getDrawerLayout().closeDrawers();
        }
        setDrawerOpen(open, Gravity.END);
    }

    public void toggleLeftDrawer() {
        if (drawerMode == 2) {
            // Opens when the drawer is not visible and closes it otherwise, using the same gravity
            // choice as setLeftDrawerOpen.
            setLeftDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.END));
        } else {
            setLeftDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.START));
        }
    }

    public void toggleRightDrawer() {
        setRightDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.END));
    }

    public void closeDrawers2() {
        // Closes the left drawer, or in mode 2 the END drawer; in mode 3 a right drawer that is
        // open stays open.
        setLeftDrawerOpen(false);
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public void configureHomeMenuAppearance() {
        AnimUtils.logVerbose("configureHomeMenuAppearance: " + getClass().getSimpleName());

        int mode = getSlidingMode();
        // Modes 1 and 3 have a left drawer, and for them the home button is shown so
        // onOptionsItemSelected can toggle it. Mode 2 leaves the button unchanged.
        if (mode == 1 || mode == 3) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AnimUtils.logVerbose("onCreateOptionsMenu: " + getClass().getSimpleName());
        optionsMenu = menu;

        // Despite its name, this value is the menu resource that gets inflated, as the javadoc of
        // getPermissionRequestCode states.
        int permissionRequestCode = getPermissionRequestCode();

        if (permissionRequestCode == NO_MENU_ID) {
            return false;
        }
        getMenuInflater().inflate(permissionRequestCode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled in priority order: a back block consumes it, then a non-null
        // createIntentForCloseDrawer replaces this activity with that intent, then a left drawer
        // is toggled. With none of these it falls through to the checks below.
        if (item.getItemId() == android.R.id.home) {
            if (shouldBlockBack()) {
                return true;
            } else if (createIntentForCloseDrawer() != null) {
                finish();
                startActivity(createIntentForCloseDrawer());
                return true;
            } else if (hasSlidingFragments() && (drawerMode == 1 || drawerMode == 3)) {
                toggleLeftDrawer();
                return true;
            }
        }
        // Only a subclass with drawer fragments reacts to the right-menu item, whose id comes from
        // getRightMenuId.
        if (hasSlidingFragments() && item.getItemId() == getRightMenuId()) {
            toggleRightDrawer();
            return true;
        }
        // A disconnect with an active session starts the home screen and finishes, and the item is
        // still passed on to super rather than reported as consumed.
        if (item.getItemId() == R.id.disconnect && isSessionActive()) {
            handleDisconnect();
        }

        return super.onOptionsItemSelected(item);
    }

    protected PagesAdapter getPagerAdapter() {
        if (pagerAdapter == null) {
            pagerAdapter = new PagesAdapter(this);
        }
        return pagerAdapter;
    }

    public <T> T showFragmentClass(Class<T> cls, Bundle bundle, boolean addToBackstack) {
        return showFragmentClass(cls, bundle, addToBackstack, null);
    }

    public <T> T showFragmentClass(Class<T> cls, Bundle bundle, boolean addToBackstack,
                                   TransactionCustomizer customizer) {
        // cls must name a Fragment subclass with a public no-argument constructor, since
        // Fragment.instantiate creates it reflectively; the cast to T is unchecked.
        Fragment frag = Fragment.instantiate(this, cls.getName(), bundle);
        return (T) showFragment(frag, addToBackstack, customizer);
    }

    public <T> T showFragmentClass(Class<T> cls, boolean addToBackstack) {
        Fragment frag = Fragment.instantiate(this, cls.getName());
        return (T) showFragment(frag, addToBackstack);
    }


    public Fragment showFragment(Fragment f, boolean addToBackstack) {
        return showFragment(f, addToBackstack, null);
    }

    /**
     * With stack [A] and current A, showing B with addToBackstack true leaves [A, B]; with false
     * it leaves [B], because back will never return to A.
     */
    public Fragment showFragment(Fragment f, boolean addToBackstack,
                                 TransactionCustomizer customizer) {
        try {
            buildFragmentTransaction(f, addToBackstack, null, false, R.id.fragment_holder, customizer)
                    .commit();
        } catch (final Exception e) {
            AnimUtils.logError(e);
            AnimUtils.logWarning("Adding fragment with state loss");
            // Building the transaction again appends f once more, so the entry added by the failed
            // attempt is dropped first to keep a single copy of f in the stack.
            singleFragmentStack.remove(f);
            buildFragmentTransaction(f, addToBackstack, null, false, R.id.fragment_holder, customizer)
                    .commitAllowingStateLoss();

        }

        // remove current fragment from stack when it is not kept in the back stack
        if (!addToBackstack && currentFragment != null) {
            singleFragmentStack.remove(currentFragment);
        }
        currentFragment = f;

        return currentFragment;
    }

    /**
     * Builds the transaction and records f in the stack before commit. When popstack is true the
     * fragment is not recorded, and backstackName serves both as the fragment tag and as the back
     * stack entry name.
     */
    private FragmentTransaction buildFragmentTransaction(Fragment f, boolean addToBackstack,
                                                         String backstackName, boolean popstack,
                                                         int container,
                                                         TransactionCustomizer customizer) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The customizer configures the transaction first; its fragment arguments also go to the
        // AppFragment currently in the container, which is the one being replaced.
        if (customizer != null) {
            customizer.configure(transaction, f);
            // the fragment currently in the container gets the arguments as well
            Fragment sameFrag = fm.findFragmentById(container);
            if (sameFrag != null && sameFrag instanceof AppFragment) {
                ((AppFragment) sameFrag).setConfig(customizer.getFragmentArgs());
            }
        }
        try {
            // replace is tried first and add is the fallback when it throws; either way f is
            // tagged with backstackName.
            transaction.replace(container, f, backstackName);
            AnimUtils.logInfo("Replacing fragment with " + f);
        } catch (final Exception e) {
            transaction.add(container, f, backstackName);
            AnimUtils.logInfo("Adding fragment with " + f);
        }

        if (!popstack) {
            if (container == R.id.fragment_holder) {
                singleFragmentStack.add(f);
            } else {
                multiFragmentStacks.get(container).add(f);
            }
        }

        if (addToBackstack) {
            transaction.addToBackStack(backstackName);
        }
        return transaction;
    }

    public void popFragment() {
        popFragmentAndRun(null);
    }

    /**
     * Runs on the UI thread. With two or more stacked fragments, the current one is remembered for
     * later removal, the back stack is popped synchronously, the callback runs and
     * getCurrentFragment re-syncs to the new top. With one fragment or none, the activity finishes
     * and the callback never runs.
     */
    public void popFragmentAndRun(final Runnable runOnUiThreadOnSuccess) {

        final FragmentHostActivity3 activity = this;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (singleFragmentStack.size() > 1) {
                    pendingRemovalFragment = getCurrentFragment();
                    getSupportFragmentManager().popBackStackImmediate();
                    if (runOnUiThreadOnSuccess != null) {
                        runOnUiThreadOnSuccess.run();
                    }
                    getCurrentFragment();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Removes the fragment recorded by popFragmentAndRun or onBackPressed and clears the field, so
     * a second call removes nothing.
     */
    public void onFragmentAnimationComplete(final Fragment currentFragment) {
        removeFragment(pendingRemovalFragment);
        this.pendingRemovalFragment = null;
    }

    /**
     * A null fragment is ignored; a commit that throws is retried with commitAllowingStateLoss, so
     * the removal happens even after the state has been saved.
     */
    private void removeFragment(final Fragment frag) {
        AnimUtils.logDebug("Current fragment stack check");
        if (frag != null) {
            try {
                AnimUtils.logDebug("Removing " + frag + " fragment while restoring stack.");
                getSupportFragmentManager().beginTransaction().remove(frag).commit();
            } catch (final Exception e) {
                AnimUtils.logInfo("Removing " + frag + "  fragment while restoring stack with state loss.");
                getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }

    public void showLoadingIndicator() {
        final FragmentHostActivity3 activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new list is created before the walk so views that are already disabled get
                // recorded. Passing true to setViewsEnabled disables every view under the content
                // view.
                disabledViews = new ArrayList<>();
                final View view = activity.getContentView();
                setViewsEnabled(view, true);
            }
        });
    }

    public void hideLoadingIndicator() {
        final FragmentHostActivity3 activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.getContentView();
                // Passing false re-enables the views, except those recorded while the indicator
                // was shown; the list is then dropped.
                setViewsEnabled(view, false);
                disabledViews = null;
            }
        });

    }

    /**
     * Walks the tree depth-first, children before their parent. The flag means disable when true.
     * Example: a button already disabled when the indicator appears is added to disabledViews and
     * not touched, so hiding the indicator skips it and it stays disabled while every other view
     * becomes enabled.
     */
    private void setViewsEnabled(View root, boolean disable) {
        if (root instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                setViewsEnabled(g.getChildAt(i), disable);
            }
        }
        if (disable) {
            // be careful not to re-enable views that were already disabled
            if (disabledViews != null && !root.isEnabled()) {
                disabledViews.add(root);
            } else {
                root.setEnabled(false);
            }
        } else {
            // be careful not to re-enable views that were already disabled
            if (disabledViews == null || !disabledViews.contains(root)) {
                root.setEnabled(true);
            }
        }
    }

    public void setActionViewLoading(final boolean loading, final int menuId) {
        // Does nothing until onCreateOptionsMenu has stored the menu; the menu item update itself
        // runs on the UI thread, and an unknown menuId is ignored.
        if (optionsMenu == null) {
            return;
        }
        final FragmentHostActivity3 activity = this;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MenuItem item = optionsMenu.findItem(menuId);
                if (item != null) {
                    if (loading) {
                        if (progressView == null) {
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // The progress view is inflated without a parent and reused on later
                            // calls, so only one item can show it at a time.
                            progressView = inflater.inflate(getProgressLayoutId(), null);
                        }
                        item.setActionView(progressView);

                    } else {
                        item.setActionView(null);
                    }
                }
            }
        });
    }

    public void refreshMenu() {
        AnimUtils.logDebug("Call to refresh");
        int menuId = getRefreshMenuId();
        // -1 is the default of getRefreshMenuId and means there is no refresh item to put into the
        // loading state.
        if (menuId != -1) {
            setActionViewLoading(true, menuId);
        }
    }

    public int getRefreshMenuId() {
        return -1;
    }

	 /* **********************************/
    /************** MISC ****************/
	 /* **********************************/

    @Override
    public void onBackPressed() {
        // Back is consumed by the first of: closing a visible drawer, the current AppFragment's
        // handleBackPressed, then popping the stack or finishing the activity.
        boolean consumed = false;

        // Close drawers
        if (getDrawerLayout() != null && getDrawerLayout().isDrawerVisible(drawerMode == 2 ? Gravity.END : Gravity.LEFT)) {
            closeDrawers2();
            consumed = true;
        }

        final Fragment currentFrag = getCurrentFragment();
        if (!consumed && currentFrag != null && currentFrag instanceof AppFragment) {
            consumed = ((AppFragment) currentFrag).handleBackPressed();
        }

        // Perform back
        if (!consumed) {
            // With at most one fragment left there is nothing to pop, so the activity finishes,
            // through the shared-element exit transition when shouldFinishAfterTransition returns
            // true.
            if (singleFragmentStack.size() <= 1) {
                if (shouldFinishAfterTransition())
                    supportFinishAfterTransition();
                else
                    finish();
            } else {
                // The fragment being left is remembered so onFragmentAnimationComplete can remove
                // it later. getCurrentFragment then re-syncs after super pops the back stack.
                pendingRemovalFragment = currentFrag;
                super.onBackPressed();
                getCurrentFragment();
            }
        }
    }

    protected boolean shouldBlockBack() {
        return false;
    }

    protected boolean shouldFinishAfterTransition()
  {
    return false;
  }

	/* **********************************/
    /*********** SERVICE LIFECYCLE *********/
	/* **********************************/

    @Override
    public void onError(WebServiceException e, WebServiceRequest query) {
        // Every web-service callback below is forwarded to lifecycleHelper, which owns the dialogs
        // and error handling; the debug logs are the only work done here.
        lifecycleHelper.onError(e, query);
    }

    @Override
    public void onStarted(WebServiceRequest query) {
        AnimUtils.logDebug("Service started");
        lifecycleHelper.onStarted(query);
    }

    @Override
    public void onFinished(WebServiceRequest query) {
        AnimUtils.logDebug("Service finished");
        lifecycleHelper.onFinished(query);
    }

    @Override
    public void onStepChanged(WebServiceRequest query, int newStep) {
        AnimUtils.logDebug("onDownloadStart");
        lifecycleHelper.onStepChanged(query,newStep);

    }

    @Override
    public void onProgressUpdate(WebServiceRequest query, int position, int total) {
        AnimUtils.logDebug("onDownloadProgress");
        lifecycleHelper.onProgressUpdate(query, position, total);
    }

    @Override
    public void onFileReceived(WebServiceRequest query, File file, String filePath) {
        AnimUtils.logDebug("onDownloadFinished");
        lifecycleHelper.onFileReceived(query, file, filePath);
    }

	 /* **********************************/
    /********** SPEECH UTILITIES *********/
	 /* **********************************/

    protected void onSpeechResult(int resultCode, Intent data) {
        // Only RESULT_OK is handled; the list under RecognizerIntent.EXTRA_RESULTS holds the
        // recognised phrases and goes to onSpeechResults. Other result codes are dropped without a
        // call.
        if (resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            onSpeechResults(thingsYouSaid);
        }
    }

    /**
     * Empty hook for subclasses that receive the speech results.
     */
    public void onSpeechResults(ArrayList<String> thingsYouSaid) {
    }

	/* **********************************/
    /*********** PERMISSIONS *************/
	/* **********************************/

    @Override
    public void startActivity(Intent launchIntent, Bundle options) {
        // Activity.startActivity(Intent) passes through this overload with null options, so the
        // plain startActivity calls in this class are checked here as well. When the target intent
        // needs permissions, it is marked with the bypass extra and replaced by whatever intent
        // and options createBypassIntent returns.
        if (!shouldRegisterToBus()) {
            super.startActivity(launchIntent, options);
            return;
        }
        final ArrayList<PermissionInfo> infos = PermissionUtils.getPermissionsFromIntent(this, launchIntent);
        if (infos != null && !infos.isEmpty()) {

            launchIntent.putExtra(BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA, true);

            Pair<Intent, Bundle> params = createBypassIntent(this, launchIntent, options, infos);
            super.startActivity(params.first, params.second);
        } else {
            super.startActivity(launchIntent, options);
        }
    }


    public PermissionBus getPermissionBus() {
        return PermissionBus.getDefault();
    }

    /** Bus the fragments of this activity register on. */
    public ActivityEventBus getEventBus() {
        return ActivityEventBus.getBus();
    }

    public boolean shouldRegisterToBus() {
        return true;
    }

    public abstract Pair<Intent, Bundle> createBypassIntent(Context contextParent, Intent newActivityIntent, Bundle options, ArrayList<PermissionInfo> infos);

    protected abstract Intent createPermissionIntent(Context appContext,
                                                     ArrayList<PermissionInfo> neededPermissions);

    public void requestPermissions(final int permissionAction, ArrayList<PermissionInfo> permissions, final PermissionBus eventBus) {
        requestPermissionsNow(permissionAction, permissions, null, eventBus);
    }

    // result statuses posted on the bus: 0 = granted, 1 = denied, 2 = mandatory denied, 3 = cancelled
    public void requestPermissionsNow(final int permissionAction, ArrayList<PermissionInfo> permissions,
                                      Bundle options, final PermissionBus eventBus) {
        // The request is stored in the static singleton because its result comes back through
        // onActivityResult, possibly on a recreated instance of this activity.
        PermissionRequestState.INSTANCE.requestCode = permissionAction;
        PermissionRequestState.INSTANCE.eventBus = eventBus;
        PermissionRequestState.INSTANCE.neededPermissions = PermissionUtils.getPermissionsToRequest(this, permissions);
        // Permissions still to request lead to the permission screen under code 5131, with the
        // result handled in onPermissionsResult. Otherwise the result is posted at once, status 1
        // with the filtered list when it is non-empty and 0 when it is empty, and the state is
        // cleared because no activity result will follow.
        if (PermissionRequestState.INSTANCE.neededPermissions != null && !PermissionRequestState.INSTANCE.neededPermissions.isEmpty()) {
            Intent i = createPermissionIntent(this, PermissionRequestState.INSTANCE.neededPermissions);
            i.putExtra(BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA, true);
            ActivityCompat.startActivityForResult(this, i, 5131, options);
        } else {
            PermissionRequestState.INSTANCE.neededPermissions = PermissionUtils.filterPermissionsToRequest(this, permissions, false);
            if (PermissionRequestState.INSTANCE.neededPermissions != null && !PermissionRequestState.INSTANCE.neededPermissions.isEmpty()) {
                eventBus.post(new SectionInfo(permissionAction, 1, PermissionRequestState.INSTANCE.neededPermissions));
            } else {
                eventBus.post(new SectionInfo(permissionAction, 0, null));
            }

            clearPermissionRequest();
        }
    }

    protected void onPermissionsResult(int resultCode, Intent data) {
        AnimUtils.logVerbose("onPermissionsRequestResult: " + getClass().getSimpleName());
        // Had a result of permission request
        ArrayList<PermissionInfo> deniedPermissions = PermissionUtils.filterPermissionsToRequest(this, PermissionRequestState.INSTANCE.neededPermissions, false);
        final int permissionAction = PermissionRequestState.INSTANCE.requestCode;

        // Post the result
        if (resultCode == RESULT_OK) {
            if (PermissionUtils.hasMandatoryPermission(deniedPermissions)) {
                PermissionRequestState.INSTANCE.eventBus.post(new SectionInfo(permissionAction, 2, deniedPermissions));
            } else {
                if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                    PermissionRequestState.INSTANCE.eventBus.post(new SectionInfo(permissionAction, 1, deniedPermissions));
                } else {
                    PermissionRequestState.INSTANCE.eventBus.post(new SectionInfo(permissionAction, 0, deniedPermissions));
                }
            }
        } else {
            PermissionRequestState.INSTANCE.eventBus.post(new SectionInfo(permissionAction, 3, deniedPermissions));
        }
        clearPermissionRequest();
    }

    /**
     * Reset the state of the request (statically stored)
     */
    private void clearPermissionRequest() {
        PermissionRequestState.INSTANCE.requestCode = 0;
        PermissionRequestState.INSTANCE.eventBus = null;
        PermissionRequestState.INSTANCE.neededPermissions = null;
    }

    /**
     * Handles a single permission result: the sticky event is removed so it is not delivered
     * again, and this activity leaves the bus before dispatching. endIndex carries the status and
     * startIndex the permission action; a status outside 0 to 3 calls no hook.
     */
    public void onEventMainThread(SectionInfo infos) {
        getPermissionBus().removeStickyEvent(infos);

        AnimUtils.logVerbose("unregister: " + getClass().getSimpleName() + " to PermissionBus");
        eventBusRegistered = false;
        getPermissionBus().unregister(this);

        switch (infos.endIndex) {
            case 0:
                onPermissionsGranted(infos.startIndex);
                break;
            case 1:
                onPermissionsDenied(infos.startIndex, infos.permissions);
                break;
            case 2:
                onMandatoryPermissionsDenied(infos.startIndex, infos.permissions);
                break;
            case 3:
                onPermissionsCancelled(infos.startIndex, infos.permissions);
                break;
        }

    }

    /**
     * Hooks below are empty by default; each receives the permission action given to
     * requestPermissionsNow.
     */
    protected void onPermissionsGranted(int permissionAction) {

    }

    protected void onPermissionsDenied(int permissionAction, ArrayList<PermissionInfo> infos) {

    }

    protected void onMandatoryPermissionsDenied(int permissionAction, ArrayList<PermissionInfo> infos) {

    }

    protected void onPermissionsCancelled(int permissionAction, ArrayList<PermissionInfo> infos) {

    }

	/* **********************************/
    /*********** RUNNABLE HELPER *********/
	/* **********************************/

    public interface PostResumeTask {
        void run();
    }

    /**
     * Single shared holder for the permission request that is in flight; requestPermissionsNow
     * fills it and clearPermissionRequest resets it to 0 and nulls.
     */
    enum PermissionRequestState {
        INSTANCE;

        // Permission request
        public int requestCode;
        public PermissionBus eventBus;
        public ArrayList<PermissionInfo> neededPermissions;
    }

	/* **********************************/
    /***************** DIALOGS ***********/
	/* **********************************/

    public abstract InfoDialog createDisconnectListener();

    public abstract ChoiceDialog createStateLoader();

    public abstract LegacyProgressDialog createSessionState();

    public abstract InfoDialog createServiceListener();

    public abstract BaseLoadingFragment createNavigationSource();

    public abstract String getErrorMessage(Throwable exception);

    /**
     * Get the menu resource inflated in the options menu.
     *
     * @return the menu resource id, or {@link app.ui.FragmentHostActivity3#NO_MENU_ID} for no options menu
     */
    public abstract int getPermissionRequestCode();

    /**
     * Must throw NullPreferencesException when the preferences are gone; onResume relies on that
     * to restart the app.
     */
    public abstract <T extends AppSettings> T getPreferences() throws NullPreferencesException;

    /**
     * Hook that runs before super.onCreate and before the fragment stack is restored.
     */
    public void onPreCreate(Bundle state) {
    }

    /**
     * Get the title of the activity
     *
     * @return The title (displayed in the phone title bar)
     */
    public abstract String getTitleText();

    /**
     * Intent used to restart the app and to leave after a disconnection
     * @return
     */
    public abstract Intent createHomeIntent();

    public abstract boolean isSessionActive();

    /**
     * Get the intent started when the home button is pressed
     *
     * @return The intent of the activity to start, or null
     */
    public abstract Intent createIntentForCloseDrawer();

    /**
     * Menu item id that onOptionsItemSelected treats as the toggle for the right drawer.
     */
    public int getRightMenuId() {
        return R.id.right_menu;
    }

    public FragmentHostActivity3 getAppContext() {
        return this;
    }

    /**
     * Get the layout id of the progress view displayed in a loading menu item
     *
     * @return the layout id
     */
    public int getProgressLayoutId() {
        // Layout inflated by setActionViewLoading into the reused progress view.
        return R.layout.lisa_actionbar_progressview;
    }

    /**
     * Hook called from onStop when AppSettings reports isAppInForeground there.
     */
    protected void onPreferencesLost() {
    }


}

/*
 * Base Android application that sets up crash reporting, app-wide state and startup work before
 * any screen runs. attachBaseContext runs first and starts ACRA, then installs a CrashHandler that
 * reports each uncaught exception and passes it on to the handler that was in place before it.
 * onCreate then stores the static instance, tracks the resumed activity, prepares WorkManager,
 * runs initSession and the locale and download-folder steps, and finally calls the initializer.
 * Session token, session flag and locale are static and shared by every caller, while the timeout
 * flag is set from a Timer thread. Subclasses supply the configuration, keys, URLs and modules
 * through the abstract methods.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ei.utils.acra.LogcrashSenderFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;

@AcraCore(buildConfigClass = Bundles.class,
        reportSenderFactoryClasses = {LogcrashSenderFactory.class},
        reportContent = {
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.BRAND,
                ReportField.CUSTOM_DATA,
                ReportField.DEVICE_ID,
                ReportField.DUMPSYS_MEMINFO,
                ReportField.FILE_PATH,
                ReportField.INSTALLATION_ID,
                ReportField.IS_SILENT,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.PRODUCT,
                ReportField.REPORT_ID,
                ReportField.SHARED_PREFERENCES,
                ReportField.STACK_TRACE,
                ReportField.THREAD_DETAILS,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE
        }

)

public abstract class BaseApplication extends Application {

    // Assigned at the start of onCreate, so getInstance, getContext and getAppContext return null
    // before that point.
    private static BaseApplication instance;
    // The activity last resumed, kept weakly so a finished activity can be collected.
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    // Together with sessionActive this is process-wide: startSession sets both, and endSession
    // clears both only while a session is active.
    private static Object sessionToken;
    private static boolean sessionActive;
    // Set in onCreate from the subclass's getDefaultLocale; it is public, so other code can
    // replace it later.
    public static Locale currentLocale;

    // Falls back to the device default while currentLocale is null, for example before onCreate
    // has run or when getDefaultLocale returned null.
    public static final Locale getLocale() {
        if (currentLocale == null) {
            return Locale.getDefault();
        } else {
            return currentLocale;
        }
    }

    // Returning null turns off cleanDownloadedFiles entirely.
    public abstract @Nullable String getDownloadDirName();

    // Held strongly, so an owner should release it through clearListener when it goes away.
    private FragmentHostActivity3 listener;
    private CrashHandler exceptionHandler = null;
    // Delay in milliseconds that startTimeout uses before it sets timedOut.
    private final int timeoutMillis = 2000;

    private Timer timer;
    private TimerTask timeoutTask;

    // Written as true on the Timer's background thread about 2000 ms after startTimeout;
    // cancelTimeout resets it to false.
    public boolean timedOut;

    // Installed as the default uncaught-exception handler by initAcra; it wraps the handler that
    // was the default when it was constructed.
    public final class CrashHandler implements Thread.UncaughtExceptionHandler {

        private BaseApplication outerApp = BaseApplication.this;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        CrashHandler() {
            // getExceptionHandler is first called after ACRA.init, so this captures whatever
            // handler was the default once ACRA had started.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable t) {
            ErrorReporter errorReporter = ACRA.getErrorReporter();
            LogLevel level = LogLevel.ERROR;
            // The message has the form "canonical class name : message", e.g.
            // "java.lang.IllegalStateException : bad state"; the report is logged at ERROR level
            // through the silent reporter.
            SilentExceptionReporter.reportSilentException(errorReporter, t, level, t.getClass().getCanonicalName() + " : " + t.getMessage());
            // Passing the exception on lets the earlier handler still do its normal crash handling
            // after the report is made.
            defaultHandler.uncaughtException(thread, t);
        }
    }

    @NonNull
    /** The activity in the foreground, or null when none was resumed or it was destroyed. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static Object getSessionToken() {
        return sessionToken;
    }

    // Replaces any earlier token without checking, and shows the loading indicator only when a
    // listener is given.
    public static void startSession(Object token, FragmentHostActivity3 listener) {
        sessionToken = token;
        sessionActive = true;
        if (listener != null) {
            listener.showLoadingIndicator();
        }
    }

    // Does nothing unless a session is active, so a second call neither clears state nor hides the
    // indicator again.
    public static void endSession(FragmentHostActivity3 listener) {
        if (sessionActive) {
            sessionToken = null;
            sessionActive = false;
            if (listener != null) {
                listener.hideLoadingIndicator();
            }
        }
    }

    // Runs before onCreate, so crash reporting already covers the work done in onCreate.
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initAcra();
    }

    private void initAcra() {
        try {
            ACRA.init(this);
            // Set after ACRA.init so that CrashHandler captures and delegates to the handler ACRA
            // left in place.
            Thread.setDefaultUncaughtExceptionHandler(getExceptionHandler());
        } catch (Exception e) {
            Logger2.logWarning("Exception while initializing ACRA.");
            Logger2.logError(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: cleanDownloadedFiles and other startup steps reach the context through
        // the static accessors.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Each resume replaces the reference, so it always points at the most recently
                // resumed activity.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Clears only when the destroyed activity is the tracked one, so destroying a
                // background activity after a newer one resumed keeps the newer reference.
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }
        });

        // Initialisation de work manager
        if (!WorkManager.isInitialized()) {
            // The isInitialized guard is needed because WorkManager allows initialize only once
            // per process and throws on a second call.
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        ServiceLocator.INSTANCE.reset();

        Logger.INSTANCE.info("EIApplication onCreate()");

        // Runs before the locale is read, so getAppConfig and initModules run while currentLocale
        // is still null and getLocale gives the device default.
        initSession();
        CookieSyncManager.createInstance(this);
        currentLocale = getDefaultLocale();

        cleanDownloadedFiles();

        // createInitializer is called once for the check and again for the call, so a subclass can
        // return null to skip this step.
        if(createInitializer()!=null){
            createInitializer().initialize(this);
        }
    }

    protected AppInitializer createInitializer() {
        return new AppInitializer();
    }

    protected abstract @Nullable AppSettings getAppConfig();

    protected abstract void initModules();

    // Deletes only the direct children of files/<download dir>; File.delete fails on non-empty
    // subfolders, so those stay, and failures are ignored.
    protected void cleanDownloadedFiles() {
        if (getDownloadDirName() == null) {
            return;
        }
        Logger2.logDebug("clean downloaded files");
        // Goes through the static context, which works only because onCreate set instance before
        // calling this method.
        File dir = new File(BaseApplication.getContext().getFilesDir(), getDownloadDirName());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    // A non-null getHeaders result selects the client built with those headers; both paths end in
    // the applyRequest hook.
    public HttpClient buildRequest() {
        if(getHeaders()!=null) {
            return buildRequestWithParams();
        } else {
            return buildDefaultRequest();
        }
    }

    public HttpClient buildDefaultRequest() {
        return applyRequest(Logger2.FontLoader.getDefaultClient());
    }

    public HttpClient buildRequestWithParams() {
        return applyRequest(Logger2.FontLoader.createClient(getHeaders()));
    }

    // Hook for subclasses to adjust the client; by default it returns the client unchanged.
    public HttpClient applyRequest(HttpClient client) {
        return client;
    }

    // Final, so unlike the string getters below it cannot be overridden.
    public final String getSchemaVersion(){
        return "4";
    }

    public abstract String getAppKey();

    protected abstract Locale getDefaultLocale();

    public String getOptionalToken() {
        return null;
    }

    public abstract String getEnvironment();

    // Default values that subclasses can override.
    public String getProtocolVersion(){return "1";}

    public String getApiVersion(){
        return "1";
    }

    public String getDeviceType(){
        return "1";
    }

    public String getCustomId(){
        return null;
    }

    public String getPlatformId(){
        return "1";
    }

    public String getAccountType(){
        return "1";
    }

    public abstract SessionManager getCoreConfig();

    public abstract String getServerUrl();

    public abstract void registerFragments(@NonNull FragmentManager fm, @NonNull DialogOptions dialogFactory);

    public HashMap<String, String> getHeaders(){return null;}


    // The result of getAppConfig is discarded, so it is called only for what it does; initModules
    // runs after it.
    public void initSession() {
        Logger.INSTANCE.debug("EIApplication initSession has been called");

        getAppConfig();

        initModules();
    }

    public FragmentHostActivity3 getListener() {
        return listener;
    }

    public void setListener(FragmentHostActivity3 listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener if it points to a particular object.
     */
    public void clearListener(FragmentHostActivity3 listenerObject) {
        // Compares by identity, so a screen that was replaced as listener cannot clear its
        // successor.
        if (listener == listenerObject) {
            listener = null;
        }
    }

    // Created on first call and reused afterwards, so later calls return the same handler.
    protected CrashHandler getExceptionHandler() {
        if (exceptionHandler == null) {
            exceptionHandler = new CrashHandler();
        }
        return exceptionHandler;
    }

    protected abstract AppDependencyProvider createDependencies();

    public NetworkClient createNetworkClient() {
        return new NetworkClient();
    }

    //TIMEOUT METHOD//

    public void startTimeout(){
        // The Timer runs the task once on its own background thread after timeoutMillis, which
        // sets timedOut.
        timer = new Timer();
        final BaseApplication app = this;
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                app.timedOut = true;
            }
        };
        timer.schedule(timeoutTask, timeoutMillis);
    }

    public void cancelTimeout(){
        // The null checks let this run before startTimeout was ever called; it clears timedOut
        // whether or not the task had fired.
        if(timeoutTask!=null)
            timeoutTask.cancel();
        if(timer!=null)
            timer.cancel();
        timedOut = false;
    }
}

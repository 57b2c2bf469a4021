/*
 * Application subclass that supplies the base application with its session, preferences, network
 * client, request interceptor, locale and diagnostic strings. Startup runs in attachBaseContext
 * and then onCreate, which registers flag-gated modules, applies the saved language and installs
 * web defaults. The dependency provider is built on demand and stored once. Many getters read
 * AppPreferences and its SAVED_USERS list through loadSavedUsers, returning fixed codes or text
 * when preferences, a session or the list are missing.
 */
package app.ui

import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.multidex.MultiDex
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

class MainApplication : BaseApplication() {

    override fun createDependencies(): AppDependencyProvider {
        return AppDependencyProvider()
    }

    /**
     * Set only by initializeDependencies; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dependencies: AppDependencyProvider
        private set

    /**
     * Called by the launcher: builds the dependency provider, which takes the session, the store
     * and a connected network client from the overrides below. A second call keeps the first set.
     */
    fun initializeDependencies() {
        // also runs init(this) before the assignment, so the field is set only once init returns;
        // if init throws, it stays unset and a later call retries.
        if (!::dependencies.isInitialized) {
            dependencies = createDependencies().also { it.init(this) }
        }
    }

    override fun getCoreConfig(): SessionManager {
        AppSession.onPause()
        return AppSession
    }

    /**
     * Both threads are started without being joined, so their init tasks may still be running when
     * the returned instance is first used.
     */
    override fun getAppConfig(): AppPreferences {
        val createInstance = AppPreferences.createInstance()
        Thread(BackgroundInitTask()).start()
        Thread(ElementBehavior.InitTask()).start()
        return createInstance
    }

    /**
     * MultiDex is installed right after the base context is attached, so that classes in
     * secondary dex files can be resolved by Bootstrap and the steps after it.
     */
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
        Bootstrap.initialize(context)
    }

    override fun onCreate() {
        super.onCreate()

        // Instance is discarded; only its construction matters
        AccessibilityHelper()

        ServiceLocator.configure()

        CacheCleaner.clearCachedFiles(this)

        FeatureChecks.init(this)

        SpidFabFactory.registerSpidHandlers()

        // Each optional module reaches ModuleRegistry only when its FeatureChecks flag is on.
        if (FeatureChecks.isLyfPayEnabled()) {
            ModuleRegistry.register(ActivityLauncherA().create(ModuleType.LYF_PAY))
        }

        if (FeatureChecks.isInsuranceEnabled()) {
            ModuleRegistry.register(DefaultFragment().create(ModuleType.INSURANCE))
        }

        AnalyticsTracker.init()

        if (FeatureChecks.isTmxEnabled()) {
            val performanceMetricsAnalyser: PerformanceMetricsAnalyser = PerformanceMetricsAnalyser()
            performanceMetricsAnalyser.analyse(
                eventName = FeatureAction.TMX_INIT,
                details = null
            )
            performanceMetricsAnalyser.analyse(
                eventName = FeatureAction.TMX_PROFILING_AND_SCANNING,
                details = null
            )
        }

        if (FeatureChecks.isSecurityCheckEnabled()) {
            SecurityCheck.run(
                context = this,
                isTablet = false,
                type = SecurityCheck.Severity.WARNING
            )
        }

        // Falls back to the current language when none has been saved.
        val savedLanguage = AppPrefs.PrefsHelper.getSavedLanguage()
            ?: AppPrefs.PrefsHelper.getLanguage()
        AppPrefs.PrefsHelper.setLanguage(this, savedLanguage)
        Bundles.install(
            WebConfig.Builder()
                .setListener(BrowserView.ListenerDefaults())
                .build()
        )
    }

    override fun initModules() {
        Logger.debug("MyApplication cleanCaches has been called")
        SessionManager.clear()
    }

    /**
     * No settings give "1"; settings reporting the app in the foreground give "3"; settings
     * present but not in the foreground give "2".
     */
    override fun getProtocolVersion(): String =
        when (AppPreferences.getInstance()?.getSettings()) {
            null -> "1"
            else -> if (AppPreferences.getInstance()?.getSettings()?.isAppInForeground() == true) {
                "3"
            } else {
                "2"
            }
        }

    /**
     * No preferences instance gives "1", connected gives "2", not connected gives "3".
     */
    override fun getPlatformId(): String =
        when (AppPreferences.getInstance()) {
            null -> "1"
            else -> if (AppPreferences.getInstance()?.isConnected() == true) {
                "2"
            } else {
                "3"
            }
        }

    /**
     * A connected session yields its uniqueId. Otherwise saved non-NEW accounts are joined, so
     * accounts with ids A and B give "A, B"; no preferences or a null list give "N/A", an empty
     * list gives "No saved users", and a list holding only NEW accounts gives an empty string.
     */
    override fun getServerUrl(): String {
        val pref = AppPreferences.getInstance()

        if (pref?.isConnected() == true && pref.getSession() != null) {
            return "" + AppPreferences.getInstance().getSession()!!.uniqueId
        }

        // Reached when preferences are missing, not connected or without a session.
        pref ?: return "N/A"
        val list = loadSavedUsers(pref)
        return when {
            list == null -> "N/A"
            list.isEmpty() -> "No saved users"
            else -> joinUserNames(list) { it.uniqueId }
        }
    }

    /**
     * Any session counts here, connected or not, and its fullName is returned; the fallbacks list
     * userName instead of uniqueId.
     */
    override fun getOptionalToken(): String {
        val pref = AppPreferences.getInstance()

        if (pref?.getSession() != null) {
            return "" + pref.getSession()!!.fullName
        }

        pref ?: return "N/A"
        val list = loadSavedUsers(pref)
        return when {
            list == null -> "N/A"
            list.isEmpty() -> "No saved users"
            else -> joinUserNames(list) { it.userName }
        }

    }

    /**
     * Looks up the saved account whose uniqueId equals the session's and maps DEFAULT,
     * FINGERPRINT, PIN_CODE and PASSWORD_AND_PIN_CODE to "2" through "5"; missing preferences or
     * list, no match and any other type give "1".
     */
    override fun getAccountType(): String {
        val pref = AppPreferences.getInstance()
        if (pref != null && pref.getSession() != null) {
            pref.isConnected()
        }
        val list = pref?.let { loadSavedUsers(it) } ?: return "1"
        val account = list.firstOrNull { it.uniqueId == pref?.getSession()?.uniqueId }
        return when (account?.type) {
            Account.AuthType.DEFAULT -> "2"
            Account.AuthType.FINGERPRINT -> "3"
            Account.AuthType.PIN_CODE -> "4"
            Account.AuthType.PASSWORD_AND_PIN_CODE -> "5"
            else -> "1"
        }
    }

    /**
     * Produces newline-terminated key=value lines: auto_logout is YES only when
     * DECONNEXION_AUTOMATIC reads true, and saved_users is the Gson JSON of the saved list. With
     * the flag set and no saved list the result is "auto_logout=YES", newline, "saved_users=null",
     * newline.
     */
    override fun getCustomId(): String {
        val items = mutableListOf<Pair<String, String>>().apply {
            val token = TypeToken.get(Boolean::class.javaPrimitiveType!!)
            resources
            AppPreferences.getInstance()?.getPreference(
                "DECONNEXION_AUTOMATIC",
                token,
                false
            ).let {
                add(
                    Pair(
                        "auto_logout",
                        if (it == true)
                            "YES"
                        else
                            "NO"
                    )
                )
            }

            val storedUsers = AppPreferences.getInstance()?.let { loadSavedUsers(it) }

            val json = Gson().toJson(storedUsers)
            val pairToJson = Pair("saved_users", json)

            add(pairToJson)
        }
        return buildString {
            items.forEach { pair ->
                append(pair.first).append("=").append(pair.second).append("\n")
            }
        }

    }

    /**
     * Reads SAVED_USERS as ArrayList<Account> via a parameterized type token, passing null as the
     * default.
     */
    private fun loadSavedUsers(pref: AppPreferences): ArrayList<Account>? {
        val type =
            TypeToken.getParameterized(ArrayList::class.java, Account::class.java) as? TypeToken<*>
        type ?: return null
        return pref.getPreference("SAVED_USERS", type, null)
    }

    // Joins the selected value of every saved account that is not of type NEW
    private fun joinUserNames(
        list: ArrayList<Account>,
        selector: (Account) -> String?
    ): String {

        val builder = StringBuilder()

        // The separator goes before each value but the first, so there is no trailing comma; a
        // null selector result is appended as "null".
        list.filter { it.type != Account.AuthType.NEW }.forEach {
            if (builder.isNotEmpty()) {
                builder.append(", ")
            }

            builder.append(selector(it))
        }

        return builder.toString()
    }

    /**
     * An empty first resource string makes the key the concatenation of two other resource
     * strings.
     */
    override fun getAppKey(): String {
        val resourceKeyId = getString(2131888433)
        return resourceKeyId.ifEmpty {
            getString(2131889301) + getString(2131888432)
        }
    }

    override fun createNetworkClient(): NetworkClient {
        return AppNetworkClient()
    }

    /**
     * Inserts one interceptor before the last existing one, or at 0 when there are none: with
     * three, index is 2, so it becomes third and the old third moves to fourth. CookieInterceptor
     * is used unless developer mode is available and supplies its own.
     */
    override fun applyRequest(request: HttpClient): HttpClient {
        val builder: HttpClient.Builder = request.newBuilder()
        val index = builder.interceptors().size.minus(1).coerceAtLeast(0)
        var sub: RequestInterceptor = CookieInterceptor()
        val toggles = FeatureToggles()

        if (toggles.isEnabled(FeatureAction.DEVELOPER_MODE_IS_AVAILABLE)) {
            val interceptor = toggles.getInterceptor(DeveloperFlag.DEVELOPER_MODE_COOKIE_INTERCEPTOR)
            if (interceptor != null) {
                sub = interceptor
            }
        }
        builder.interceptors().add(index, sub)

        return builder.build()
    }

    override fun getEnvironment(): String {
        val s = getString(com.cyvaren.R.string.app_name)
        return s
    }

    override fun registerFragments(manager: FragmentManager, options: DialogOptions) {
        PermissionDialogs.showPermissionDialog(manager, options)
    }

    override fun getDownloadDirName(): String = "pdfs/"

    override fun getDefaultLocale(): Locale = AppPrefs.PrefsHelper.getLocale() ?: Locale.getDefault()

    override fun getHeaders(): HashMap<String, String>? =
        if (FeatureChecks.isCustomHeadersEnabled()) HeaderProvider().build() else null

    /**
     * Copies the default locale once; later changes need another call.
     */
    fun syncLocale() {
        AppContext.currentLocale = getDefaultLocale()
    }

    companion object {

        /** Sets up the application's dependencies if the launcher has not done it yet. */
        @JvmStatic
        fun ensureInitialized() {
            (BaseApplication.getInstance() as? MainApplication)?.initializeDependencies()
        }

        fun resetSession() {
            logoutSession()
        }

        fun clearSavedPreferences() {
            clearPreferenceKeys()
        }

        private fun logoutSession() {
            AppPreferences.getInstance().setSettings(DeviceInfoReporter().collect())
        }

        /**
         * Among the removed keys are SAVED_USERS and DECONNEXION_AUTOMATIC, the two that the
         * saved-user getters and getCustomId read.
         */
        private fun clearPreferenceKeys() {
            AppPreferences.getInstance().removeKeys(
                arrayOf(
                    "PFM_INIT_CATEGORIES_VERSION",
                    "PFM_REST_CATEGORIES_VERSION",
                    "PFM_REST_CATEGORIES",
                    "USER_CIN",
                    "USER_NAME",
                    "SAVED_USERS",
                    "FINGERPRINT_PWD",
                    "FINGERPRINT_PWD_IV",
                    "ALREADY_CLIENT",
                    "ORDER_NOTIFICATION_CHOICE",
                    "DECONNEXION_AUTOMATIC",
                    "USE_MAIL",
                    "SECURITY_TUTORIAL_SHOWED_DATE",
                    "LAST_ACTUS_DATE",
                    "FIVORY_TUTORIAL_SHOWED_DATE",
                    "FIVORY_ALREADY_SUBSCRIBE_CLICKED_DATE",
                    "IS_CARD_USER",
                    "IS_DIGIPASS_USER",
                    "HAS_SEEN_ON_BOARDING"
                )
            )
        }
    }
}

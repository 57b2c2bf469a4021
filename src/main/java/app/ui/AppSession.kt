/*
 * Holds the session-wide user profile and a fallback contract type, and derives the root URL and
 * demo flag from them. Reset drops the profile and clears every cache layer. A disconnect can
 * first call a remote logout before the base handling runs, then shows a logout toast and
 * relaunches the app on a fresh task. The nested holders build a DESede key from PBKDF2 output,
 * using a password made from account data and a per-install id plus a salt stored in preferences;
 * resetCache clears only the cached password and key bytes.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.util.Locale
import java.util.concurrent.TimeUnit
import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.PBEKeySpec

object AppSession : SessionManager() {

    /**
     * Loaded user profile; while null, rootUrl falls back to buildRootUrl and isDemo returns
     * false, and onReset sets it back to null.
     */
    @JvmStatic
    var config: UserProfile? = null
    /**
     * Contract type written by setContractType and read back unchanged by getDefaultContractType.
     */
    @JvmStatic
    var delegate: ContractType? = null

    /** Contract type of the saved account, used while no user profile is loaded. */
    fun setContractType(type: ContractType?) {
        delegate = type
    }

    @JvmStatic
    fun getDefaultContractType(): ContractType? = delegate

    private val baseUrl = getString(R.string.hp_base)

    /**
     * Runs when config or its rootUrl is null, so the demo suffix applies only when a profile
     * exists without a rootUrl but with isDemo true; base "X/" then becomes "X/demonstration/".
     */
    private fun buildRootUrl(): String {
        var rootUrl = getString(R.string.hp_base)
        if (isDemo()) {
            rootUrl += "demonstration/"
        }
        return rootUrl
    }

    /**
     * Recomputed on every read, so it follows changes to config immediately.
     */
    @JvmStatic
    val rootUrl: String
        get() = config?.rootUrl ?: buildRootUrl()

    fun isDemo(): Boolean {
        return config?.isDemo ?: false
    }

    /**
     * Empty override that does not call super, so no pause handling runs for this session.
     */
    public override fun onPause() {
    }

    /**
     * The profile is cleared before the caches, so anything that reads rootUrl during clearing
     * already sees the fallback base URL.
     */
    override fun onReset() {
        super.onReset()
        config = null
        clearCaches()
    }

    /**
     * Clears stream, screen-handler, tab and analytics state, then sends CLEAN_CACHE to each
     * feature whose flag check passes, using a new instance for each feature.
     */
    fun clearCaches() {
        StreamCache.lruCache.evictAll()
        for (handler in ScreenRegistry.getHandlers()) {
            handler.cache.clear()
        }

        WorkflowLifecycleCallbacks.disposeSubscription()
        BottomNavigation.TabState.reset()
        AnalyticsTracker.clearSessionParams()

        if(FeatureChecks.isPrimaryFeatureEnabled())
            PrimaryFeature().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isAnimatableHolderEnabled())
            AnimatableHolderB().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isDefaultFragmentEnabled())
            DefaultFragment().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isOptionalFeatureEnabled(false))
            OptionalFeature().processFeature(FeatureAction.CLEAN_CACHE)
        if(FeatureChecks.isFeedNavigationEnabled())
            FeedNavigation().processFeature(FeatureAction.CLEAN_CACHE)
    }

    /**
     * Converts the configured minutes to milliseconds; for example, 15 minutes gives 900000.
     */
    public override fun getTimeoutMillis(): Long {
        return TimeUnit.MINUTES.toMillis(FeatureChecks.getSessionTimeoutMinutes())
    }

    /**
     * Touches no local state; it only subscribes a new ping stream through StreamCache.
     */
    override fun forget() {
        StreamCache.subscribe(ServiceWorkflows().createPingStream())
    }

    /**
     * With remote logout enabled and a session cookie for the base URL present, base handling
     * waits for the logout stream; otherwise it runs at once. The toast, activity start and opt-in
     * report below run immediately in every case, so on the remote path they can come before the
     * base handling.
     */
    override fun handleDisconnect(hasLocalCause: Boolean) {
        if (FeatureChecks.isRemoteLogoutEnabled()) {
            val sessionId = CookieStore.getCookie(Res.getPrimaryResources().getString(R.string.hp_base))
            if (!sessionId.isNullOrEmpty()) {
                // Base disconnect handling runs only when the stream emits a LoadingEvent; every
                // other event is ignored.
                StreamCache.subscribe(LoginRepository().disconnectStream(sessionId), ResultListener2 { _, fv ->
                    when (fv) {
                        is LoadingEvent -> super.handleDisconnect(hasLocalCause)
                        else -> Unit
                    }
                })
            } else {
                super.handleDisconnect(hasLocalCause)
            }
        } else {
            super.handleDisconnect(hasLocalCause)
        }

        // The toast appears only for locally caused disconnects, and it is posted to the UI
        // thread.
        if (hasLocalCause) {
            AnimUtils.runOnUiThread {
                showToast()
            }
        }

        startDisconnectActivity(hasLocalCause)
        AnalyticsTracker.reportOptIn(true)
    }

    private fun showToast() {
        // Returns without showing anything when no application context is available.
        val appContext = AppContext.getContext() ?: return
        // The spoken text joins "Alerte" and the logout string with a period, giving
        // "Alerte.<logout text>".
        Toast.makeText(appContext, appContext.getString(R.string.logout), Toast.LENGTH_LONG).also { toast ->
            AccessibilityUtils.setAccessibilityText(toast, listOf("Alerte", appContext.getString(R.string.logout)).joinToString("."))
        }.show()
    }

    private fun startDisconnectActivity(hasLocalCause: Boolean) {
        // When the base class returns no intent, no activity is started.
        SessionManager.getDisconnectIntent(hasLocalCause)?.let {
            AppContext.getInstance().startActivity(it)
        }
    }

    /**
     * NEW_TASK plus CLEAR_TASK makes the launcher start on an empty back stack; the disconnection
     * start-context extra is added only when the cause is not local.
     */
    public override fun buildIntent(hasLocalCause: Boolean): Intent {
        val intent = Launcher.buildIntent(AppContext.getInstance().applicationContext)
        if (!hasLocalCause) {
            intent.putExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT",
                    "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return intent
    }

    /**
     * Sets the JVM default locale, then updates the configuration of both the given context and
     * the application. syncLocale runs only when the application is a MainApplication.
     */
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        listOf(context, AppContext.getInstance()).forEach {
            val config = it.resources.configuration
            config.locale = locale
            it.resources.updateConfiguration(config, it.resources.displayMetrics)
        }

        (AppContext.getInstance() as? MainApplication)?.syncLocale()
    }

    /**
     * The lazy builds the key once per process, and a null result is cached too, so resetCache
     * does not rebuild it. DESedeKeySpec reads the first 24 of the 32 derived bytes. Null key
     * bytes make it throw NullPointerException, which is logged.
     */
    object DesKeyHolder {
        val desKey: SecretKey?
            get() = desKeyLazy.value
        private val desKeyLazy = lazy {
            try {
                SecretKeyFactory.getInstance("DESede")
                    .generateSecret(DESedeKeySpec(KeyCache.deriveKeyBytes()))
            }
            catch(e: Exception) {
                // Only the listed exception types are logged, but every caught exception ends in a
                // null key.
                e.takeIf { ex ->
                    ex is InvalidKeySpecException ||
                            ex is NoSuchAlgorithmException ||
                            ex is InvalidKeyException ||
                            ex is NullPointerException
                }
                    ?.run { AnimUtils.logError(ex = e) }
                null
            }
        }
    }

    /**
     * The password and key bytes live in mutable fields that resetCache can clear; the salt and
     * install id are lazies that are created and persisted on first use.
     */
    object KeyCache {
        var keyBytes: ByteArray? = null

        // Password for the key derivation, built once and cached until reset
        var keyString: String? = null
            get() {
                if (field == null) {
                    // Plain concatenation, so a null install id (no preferences) appends the text
                    // "null".
                    field = BaseApplication.getContext().let {
                        "=?Yp4+`ag;{FG=J" + AccountRepository.keyComponent(it) + PreferenceStore.getPrefsName() + loadInstallId()
                    }
                }
                return field
            }
            set(value) {
                field = value
            }

        /**
         * Returns the stored 32-byte salt, creating and saving it Base64-encoded without line
         * wraps on first use. It is null when preferences are unavailable, and that null stays
         * cached.
         */
        private fun loadSalt(): ByteArray? = saltLazy.value
        private val saltLazy = lazy {
            PreferenceStore.preferences?.let { preferences ->
                preferences.getString("<-{+`:-;?]~@]~({", null)
                    .let {
                        if (it == null)
                            ByteArray(32)
                                .also { byteArray ->
                                    SecureRandom().nextBytes(byteArray)
                                    // apply writes in the background; the generated bytes are
                                    // returned right away without waiting for the write.
                                    preferences.edit()
                                        .putString(
                                            "<-{+`:-;?]~@]~({",
                                            Base64.encodeToString(
                                                byteArray,
                                                Base64.NO_WRAP
                                            )
                                        )
                                        .apply()
                                }
                        else Base64.decode(it, Base64.NO_WRAP)
                    }
            }
        }

        private fun loadInstallId(): String? = installIdLazy.value

        /**
         * A random UUID is generated and persisted on first read; later reads return the stored
         * value.
         */
        private val installIdLazy = lazy {
            PreferenceStore.preferences?.let { preferences ->
                preferences.getString("%wv+?x#t@3+ye&f", null)
                    ?: UUID.randomUUID().toString().also { randomUuid ->
                        preferences.edit().putString("%wv+?x#t@3+ye&f", randomUuid).apply()
                    }
            }
        }

        // Derives the key bytes with PBKDF2 from keyString and the stored salt; cached until reset
        fun deriveKeyBytes(): ByteArray? {
            // Only a successful result is stored; a failure leaves keyBytes null, so the next call
            // tries again.
            if (keyBytes == null)
                keyBytes =
                    try {
                        // 1024 iterations with a 256-bit length yield 32 bytes. A null salt makes
                        // PBEKeySpec throw, which is logged and returns null.
                        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                            .generateSecret(
                                PBEKeySpec(
                                    keyString?.toCharArray(),
                                    loadSalt(),
                                    1_024,
                                    256
                                )
                            ).encoded
                    }
                    catch(e: Exception) {
                        e.takeIf { ex ->
                            ex is NoSuchAlgorithmException ||
                                    ex is InvalidKeySpecException ||
                                    ex is NullPointerException
                        }
                            ?.run { AnimUtils.logError(ex = e) }
                        null
                    }
            return keyBytes
        }
    }

    /**
     * The next deriveKeyBytes call rebuilds the password and key; the salt, install id and
     * DesKeyHolder's key are kept.
     */
    fun resetCache() {
        KeyCache.keyBytes = null
        KeyCache.keyString = null
    }

}

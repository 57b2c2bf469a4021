package app.ui

import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ei.session.SessionWorker
import java.util.concurrent.TimeUnit

/**
 * Base of the app's session (AppSession): the signed-in user, the inactivity timer checked
 * against getTimeoutMillis(), and whether the app is in the foreground. The companion acts on
 * the current session, which is AppSession (also returned by MainApplication.getCoreConfig()).
 */
abstract class SessionManager {

    private var started = false
    private var lastActivity = 0L
    private var foreground = false

    /** Hook run whenever the application hands out its session. */
    protected abstract fun onPause()

    /** Inactivity after which the session is no longer valid. */
    protected abstract fun getTimeoutMillis(): Long

    /** Keeps the server-side session alive. */
    abstract fun forget()

    /** The intent started once the session has been disconnected. */
    protected abstract fun buildIntent(hasLocalCause: Boolean): Intent

    /** Drops the local session state; subclasses also drop their user and caches. */
    protected open fun onReset() {
        started = false
        lastActivity = 0L
        AppContext.getContext()?.let { WorkManager.getInstance(it).cancelUniqueWork(SESSION_WORK) }
    }

    /** Ends the session locally. */
    protected open fun handleDisconnect(hasLocalCause: Boolean) {
        clear()
    }

    fun clear() = onReset()

    protected fun getString(resId: Int): String = AppContext.getInstance().getString(resId)

    fun getUser(): UserProfile? = AppSession.config

    fun setUser(user: UserProfile?) {
        AppSession.config = user
    }

    fun hasSession(): Boolean = getUser() != null

    fun isDemoMode(): Boolean = getUser()?.isDemo ?: false

    fun baseUrl(): String = AppSession.rootUrl

    /** True when an inactivity timeout is set for this session. */
    fun isConfigured(): Boolean = getTimeoutMillis() > 0

    private fun isExpired(): Boolean = isConfigured() && System.currentTimeMillis() - lastActivity > getTimeoutMillis()

    /** Started after a login, with a user, and used within the timeout. */
    val isSessionActive: Boolean
        @JvmName("isSessionActiveNow") get() = started && hasSession() && !isExpired()

    val isActive: Boolean
        @JvmName("isActiveNow") get() = isSessionActive

    fun isInForeground(): Boolean = foreground

    /** Coming back to the foreground after the timeout has run out ends the session. */
    fun setForeground(inForeground: Boolean) {
        foreground = inForeground
        if (inForeground && started && isExpired()) {
            handleDisconnect(true)
        }
    }

    /** An activity paused or stopped: the session is kept, and its timeout is checked on return. */
    @Suppress("UNUSED_PARAMETER")
    fun setBackground(clearData: Boolean) {
        foreground = false
    }

    companion object INSTANCE {

        const val SESSION_WORK = "SessionWorker"

        @JvmStatic
        val session: SessionManager
            get() = AppSession

        val instance: SessionManager
            @JvmName("instance") get() = session

        fun getInstance(): SessionManager = session

        val companion: INSTANCE
            get() = this

        /** Shown responses are reloaded on resume only while the session is active. */
        object RestoreState {
            val isEnabled: Boolean
                get() = isSessionActive()
        }

        val restoreState: RestoreState
            get() = RestoreState

        @JvmStatic
        fun isSessionActive(): Boolean = session.isSessionActive

        @JvmStatic
        fun isActive(): Boolean = session.isActive

        @JvmStatic
        fun isConnected(): Boolean = session.isSessionActive

        fun isLoggedIn(): Boolean = session.started && session.hasSession()

        fun isSessionValid(): Boolean = !session.isExpired()

        /** The signed-in profile is the primary one unless it was opened from another profile. */
        fun isPrimaryProfile(): Boolean =
            session.getUser()?.let { it.primaryId == null || it.primaryId == it.id } ?: false

        /** Starts the session of the user just set, after a login. */
        fun start() {
            session.started = true
            session.lastActivity = System.currentTimeMillis()
            // The worker pings the server and restarts the timer while the session is active.
            WorkManager.getInstance(AppContext.getInstance()).enqueueUniquePeriodicWork(
                SESSION_WORK, ExistingPeriodicWorkPolicy.REPLACE,
                PeriodicWorkRequest.Builder(SessionWorker::class.java, session.getTimeoutMillis(), TimeUnit.MILLISECONDS).build()
            )
        }

        fun stop() = session.clear()

        /** Restarts the inactivity timer of a started session. */
        @JvmStatic
        fun updateTimer() {
            if (session.started) {
                session.lastActivity = System.currentTimeMillis()
            }
        }

        @JvmStatic
        fun refreshSession() = updateTimer()

        fun onPageLoaded() = updateTimer()

        fun onLoginSuccess() = updateTimer()

        /** A failed login leaves no half-set session behind. */
        fun onLoginError() {
            if (!session.started) {
                session.clear()
            }
        }

        /** Disconnects the session when told to (the logout and disconnect links); otherwise restarts its timer while it is valid. */
        fun update(notify: Boolean) {
            if (!notify && isSessionValid()) updateTimer() else disconnect(session = notify, showLogin = true)
        }

        /**
         * Ends the session. With showLogin or refresh the disconnection is handled in full (the
         * launcher is started again); otherwise only the local state is dropped.
         */
        fun disconnect(session: Boolean = true, refresh: Boolean = false, showLogin: Boolean = false) {
            if (showLogin || refresh) this.session.handleDisconnect(session) else this.session.clear()
        }

        fun endSession(hasLocalCause: Boolean, showLogin: Boolean) =
            disconnect(session = hasLocalCause, showLogin = showLogin)

        fun logout(forced: Boolean = false) {
            if (forced || session.isSessionActive) session.handleDisconnect(true)
        }

        fun resetSession(restartApp: Boolean = false, logout: Boolean = false) {
            when {
                logout -> session.handleDisconnect(true)
                restartApp -> {
                    session.clear()
                    getDisconnectIntent(false)?.let { AppContext.getInstance().startActivity(it) }
                }
                else -> session.clear()
            }
        }

        @JvmStatic
        fun clearSession() = session.clear()

        fun clear() = session.clear()

        /** Null while the application has no context yet. */
        fun getDisconnectIntent(hasLocalCause: Boolean): Intent? =
            AppContext.getContext()?.let { session.buildIntent(hasLocalCause) }

        fun buildRestartIntent(hasLocalCause: Boolean): Intent? = getDisconnectIntent(hasLocalCause)

        fun createIntent(isSwitchHostNameUrl: Boolean): Intent? = getDisconnectIntent(isSwitchHostNameUrl)
    }
}

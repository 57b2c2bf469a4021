/*
 * Splash screen that decides where the app goes at launch. onCreate shows the splash layout, drops
 * a duplicate launcher start, sets up dependencies or redirects home, then starts the splash
 * animation. When the animation ends, or at once if there is no animation view, showRetryOrProceed
 * subscribes to a startup stream. ConfigResponseHandler receives the result and calls back into
 * proceedToNext or into the error and retry controls. sessionState is shared by the activity and
 * the handler, which reads it to decide whether an error may still proceed.
 */
package com.e_i.bad.controls.activities

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.cic_prod.epasal.R

import app.ui.AccessibilityUtils
import app.ui.AccountRepository
import app.ui.AccountStore
import app.ui.ActivityMarker
import app.ui.AppSession
import app.ui.AuthType
import app.ui.AutoPlayLottieView
import app.ui.ConsentPrefs
import app.ui.CustomSpidUrlActivity
import app.ui.DeveloperFeatureRouter
import app.ui.ErrorResult
import app.ui.FeatureAction
import app.ui.FeatureChecks
import app.ui.Gravity4
import app.ui.HomeActivity
import app.ui.IntentHelper
import app.ui.LoadingEvent
import app.ui.LoginActivity
import app.ui.Logger
import app.ui.MainApplication
import app.ui.OnboardingActivity
import app.ui.PinSource
import app.ui.AppPrefs.PrefsHelper
import app.ui.RequestId
import app.ui.ResourceStrings
import app.ui.ResultEvent
import app.ui.ResultListener2
import app.ui.SplashActivity
import app.ui.SplashStreamFactory
import app.ui.StartupResponse
import app.ui.StreamCache
import app.ui.StringFormatter
import app.ui.SuccessEvent
import app.ui.restartToStart
import app.ui.setVisible

@ActivityMarker
open class StartActivity : AppCompatActivity() {
    private val sessionState = PinSource()
    private val retryButton: Button? by lazy { this.findViewById<Button>(R.id.retry) }
    private val progressBar: View? by lazy { this.findViewById<View>(R.id.progress_bar) }
    /**
     * Lazy, so the Y position is read once on first access and later layout changes are not picked
     * up; null when the view is absent.
     */
    protected val splashImageY: Float? by lazy { this.findViewById<ImageView>(R.id.splash_img)?.y }
    protected val splashAnimY: Float? by lazy { this.findViewById<AutoPlayLottieView>(R.id.splash_anim)?.y }
    private val splashAnim: AutoPlayLottieView? by lazy { this.findViewById<AutoPlayLottieView>(R.id.splash_anim) }
    /**
     * Branches are tested in order and the first match wins. Lazy, so it is built once, on the
     * first proceedToNext. Example: onboarding seen, splash disabled, consent not needed, consent
     * not expired and not legacy mode gives LoginActivity with splashImageY, else splashAnimY,
     * else -1.0f. The chosen intent is passed through IntentHelper.wrapIntent only when
     * AccountRepository.isEnabled.
     */
    protected open val startIntent: Intent by lazy {
        val next = if (FeatureChecks.isSpidProd()) {
            Intent(this, CustomSpidUrlActivity::class.java)
        } else if (!ConsentPrefs().hasSeenOnBoarding() && FeatureChecks.isOnboardingAllowed()) {
            OnboardingActivity.Companion.createIntent(this, OnboardingActivity.Companion.defaultScreen())
        } else if (SplashStreamFactory().isSplashEnabled()) {
            val companion = SplashActivity.Companion
            companion.createIntent(this, splashImageY)
        } else if (!ConsentPrefs().shouldShowConsent()) {
            if (!ConsentPrefs().isConsentExpired() && (ConsentPrefs().isValidPianoConsent() || !FeatureChecks.isLegacyMode())) {
                val companion = LoginActivity.Companion
                val context = this
                companion.buildIntent(context, splashImageY ?: splashAnimY ?: -1.0f)
            } else {
                OnboardingActivity.Companion.createIntent(AccountRepository.getContext(), AuthType.COOKIES_CONSENT)
            }
        } else {
            OnboardingActivity.Companion.createIntent(AccountRepository.getContext(), AuthType.ANALYTICS)
        }
        if (AccountRepository.isEnabled(this)) {
            IntentHelper.wrapIntent(this, next)
        } else {
            next
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_layout)
        // Launched again from the launcher while the task is already running
        if (!isTaskRoot &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            intent.action == Intent.ACTION_MAIN) {
            // Closing here keeps the task that is already running, instead of stacking a second
            // splash on top of it.
            finish()
            return
        }
        if (Gravity4.compareLatency()) {
            // Return at once after a redirect, because the activity has already started Home and
            // finished, so the locale, animation and contract setup must not run.
            if (redirectIfReinforced()) return
        } else {
            initPreferences()
        }
        // Compared with true because the call can return a nullable Boolean.
        if (FeatureChecks.isLocaleOverrideEnabled() == true) {
            PrefsHelper.getLocale()?.also {
                AppSession.setLocale(this, it)
            }
        }
        DeveloperFeatureRouter().processFeature(FeatureAction.DEVELOPER_MODE_CLEAR_DATA)
        startSplashAnimation()
        applyContractType()
    }

    override fun onResume() {
        super.onResume()
        AccessibilityUtils.announce(
            this,
            StringFormatter
                .of(getString(R.string.app_name_ambulatory))
                .withArg("appname", ResourceStrings.getString(com.cyvaren.R.string.app_name))
                .build()
        )
    }

    protected open fun redirectIfReinforced(): Boolean {
        val config2 = AppSession.config
        // Only an explicit false redirects to Home; a null config or true runs initPreferences and
        // keeps the splash flow going.
        return when (config2?.isInReinforcedLoginProcess) {
            false -> {
                startActivity(HomeActivity.Companion.createIntent(this))
                finish()
                true
            }
            else -> {
                initPreferences()
                false
            }
        }
    }

    private fun applyContractType() {
        val currentAccount = AccountRepository.selectAccount(AccountStore.getSavedUsersList())
        if (currentAccount != null) {
            AppSession.setContractType(currentAccount.contractType)
        }
    }

    private fun startSplashAnimation() {
        splashAnim?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                this@StartActivity.showRetryOrProceed()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        }) ?: showRetryOrProceed()
    }

    private fun showRetryOrProceed() {
        // An authenticated session sends a refresh request and wires the retry button to repeat
        // it; otherwise a non-refresh request is sent.
        if (sessionState.isAuthenticated()) {
            retryButton?.setOnClickListener { view ->
                setButtonsVisible(visible = false)
                requestStartup(refresh = true)
            }
            setProgressVisible(true)
            requestStartup(refresh = true)
        } else {
            sessionState.setAuthenticated(false)
            requestStartup(refresh = false)
        }
    }

    private fun requestStartup(refresh: Boolean) {
        StreamCache.subscribe(
            SplashStreamFactory().createSplashStream(refresh),
            ConfigResponseHandler(refresh, this)
        )
    }

    /**
     * Retry and progress are always shown in opposite states, so a failure shows retry and a retry
     * tap shows progress.
     */
    private fun setButtonsVisible(visible: Boolean) {
        retryButton?.setVisible(visible)
        progressBar?.setVisible(!visible)
    }

    protected fun setProgressVisible(visible: Boolean) {
        progressBar?.setVisible(visible)
    }

    open fun proceedToNext() {
        startActivity(startIntent)
        // Passing 0 for both animations removes the transition; finish then takes the splash off
        // the back stack.
        overridePendingTransition(0, 0)
        finish()
    }

    private fun initPreferences() {
        Logger.log("StartActivity initPreferences")
        (application!! as MainApplication).initializeDependencies()
    }

    /**
     * Keeps a strong reference to the activity until the stream delivers its result.
     */
    class ConfigResponseHandler constructor(
        private val isStartupCall: Boolean,
        private val hostActivity: StartActivity
    ) : ResultListener2 {
        override fun onResult(requestId: RequestId, event: ResultEvent) {
            if (isStartupCall) {
                when (event) {
                    is SuccessEvent -> {
                        val startupResponse = (event.response!! as StartupResponse)
                        with(startupResponse) {
                            // Proceeds when flag is false, or when it is true and the session
                            // allows proceeding on error; a null flag always shows the error.
                            // Example: flag true and canProceedOnError false gives the generic
                            // message and the retry button.
                            if (flag != null && (flag != true || hostActivity.sessionState.canProceedOnError())) {
                                hostActivity.proceedToNext()
                            } else {
                                val activity = hostActivity as AppCompatActivity
                                AccountRepository.showMessage(
                                    activity,
                                    hostActivity.getString(R.string.str_generic_error)
                                )
                                hostActivity.setButtonsVisible(true)
                            }
                        }
                    }
                    is ErrorResult -> {
                        // A return code of 1002 restarts the start flow and skips the message and
                        // retry button.
                        if (event.returnCode == 1002) {
                            restartToStart(hostActivity)
                            return
                        }

                        // Other errors proceed only when the session allows it; otherwise the
                        // server message, or the generic text if it has none, is shown with retry.
                        if (!hostActivity.sessionState.canProceedOnError()) {
                            val activity = hostActivity as AppCompatActivity
                            AccountRepository.showMessage(
                                activity,
                                event.returnMessage ?: hostActivity.getString(R.string.str_generic_error)
                            )
                            hostActivity.setButtonsVisible(true)
                        } else {
                            hostActivity.proceedToNext()
                        }
                    }
                    else -> Unit
                }
            } else {
                // A non-refresh request ignores errors: it only moves on after success and shows
                // progress while loading.
                when(event) {
                    is SuccessEvent -> {
                        hostActivity.proceedToNext()
                    }
                    is LoadingEvent -> {
                        hostActivity.setProgressVisible(true)
                    }
                    else -> Unit
                }

            }
        }
    }
}

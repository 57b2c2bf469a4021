/*
 * Shows a fingerprint login screen for one saved account and falls back to the password flow
 * whenever biometrics cannot be used. showLoginView first checks a settings flag, then whether
 * fingerprint is usable, and only then builds a FingerprintCell in the fingerprint holder and
 * starts BiometricHelper authentication through badId. The nested FingerprintCallback handles the
 * biometric outcome: a message stores pendingId and starts login with it, while cancels and
 * failures open the password fragment. Login errors either switch to password or reset the prompt
 * and authenticate again. fingerprintPrompt is assigned in showLoginView, so that must run before
 * badId, the callback or onLoginError touch it.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R
import com.ei.preferences.NullPreferencesException
import com.ei.utils.fingerprint.EiFingerprintListener
import com.ei.utils.fingerprint.EiFingerprintListener.EIFingerprintException
import java.util.Timer

class FingerprintLoginFragment : CommonIdentificationFragment() {


    private lateinit var rootGroup: ViewGroup
    private lateinit var fingerprintHolder: ViewGroup
    private var timer: Timer? = null
    /**
     * Set by FingerprintCallback.onMessage and passed to startLogin by startAuthentication; it
     * stays null until a message arrives.
     */
    private var pendingId: String? = null
    /**
     * Assigned only in showLoginView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fingerprintPrompt: FingerprintCell
    override fun errorHandler(): ErrorHandler2? = null

    /**
     * Uses the ident buttons layout when that feature is on, otherwise the parent's layout.
     */
    override fun layoutId(): Int = if (FeatureChecks.isIdentButtonsEnabled()) R.layout.ident_buttons else super.layoutId()

    @LayoutRes
    override val layoutId: Int = R.layout.re_fragment_login_form_fingerprint

    override fun onResume() {
        super.onResume()
        val activity: Activity? = activity
        if (activity != null) {
            AccessibilityUtils.announce(
                activity,
                getString(R.string.accessibility_screen_fingerprint_login_screen)
            )
        }
        val precheckData = oauth2PrecheckData
        // With a ticket-authentication precheck, biometrics are disabled on every resume.
        if (precheckData?.isTicketAuthentication == true) {
            BiometricHelper.disableBiometrics()
        }
    }

    override fun onPause() {
        super.onPause()
        if (timer != null) {
            timer!!.cancel()
        }
        // Unlike onResume, this disables biometrics on every pause, whatever the precheck data.
        BiometricHelper.disableBiometrics()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = super.createView(inflater, container, savedInstanceState)

        // The cast requires the inflated root to be a ViewGroup, and the layout must contain
        // fingerprint_holder, or the second cast throws.
        rootGroup = view as ViewGroup
        fingerprintHolder = view.findViewById<View>(R.id.fingerprint_holder) as ViewGroup

        // Tablet and phone layouts hide the primary help link and center the secondary one; other
        // layouts center the primary link.
        if (FeatureChecks.isTablet() || FeatureChecks.isPhoneLayout()) {

            val link = helpLink
            if (link != null) link.setVisible(false)
            // The !! throws if secondaryHelpLink is null; passing 0 removes the right alignment
            // before the centering rule is added.
            val layoutParams2 = secondaryHelpLink?.layoutParams!! as RelativeLayout.LayoutParams
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            val layoutParams = secondaryHelpLink?.layoutParams!! as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)


        } else {

            // The !! throws here if helpLink is null.
            val layoutParams = helpLink?.layoutParams!! as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        }
        return view
    }

    /**
     * Each of the two checks below can hand off to the password fragment and stop, so the prompt
     * is only built when both let it through.
     */
    override fun showLoginView() {
        // True whenever the settings flag is set, even if no fingerprint account exists.
        if (attachPendingFragment()) {
            return
        }
        if (!attachLoginFragment()) {
            return
        }
        super.showLoginView()
        // The login task is disabled while the fingerprint prompt is shown.
        if (loginTask != null)
            loginTask!!.isEnabled = false

        // Disconnect mode moves the hint from the first text slot to the third: connected gives
        // (hint, subtitle, null), disconnected gives (null, subtitle, hint).
        val txt =
            if (isDisconnect()) null else getStringSafe(R.string.fingerprint_login_hint_new)
        val str = fingerprintSubtitle()
        val str2 =
            if (isDisconnect()) getStringSafe(R.string.fingerprint_login_hint_new) else null
        fingerprintPrompt = FingerprintCell(txt, str, str2, true, isDisconnect().not())
        fingerprintHolder.addView(
            fingerprintPrompt.inflate(LayoutInflater.from(activity), rootGroup)
        )

        // Tapping the subtitle always opens the password fragment.
        fingerprintPrompt.setSubtitleClickListener {
            addPasswordNestedIdentificationFragment(null, true)
        }
        fingerprintPrompt.setButtonClickListener {
            // In disconnect mode the button resets the prompt with the hint and starts
            // authentication instead of opening the password fragment.
            if (isDisconnect()) {
                fingerprintPrompt.setContent(
                    getStringSafe(R.string.fingerprint_login_hint_new),
                    fingerprintSubtitle(),
                    null,
                    false,
                    true
                )
                badId()
                return@setButtonClickListener
            }
            addPasswordNestedIdentificationFragment(null, true)
        }
        // Connected mode authenticates at once; disconnect mode waits for the button.
        if (!isDisconnect())
            badId()
    }

    /**
     * The reinforced text is chosen only when the user has reinforced login and the feature is
     * available; otherwise the changed-biometric fallback text is used.
     */
    private fun fingerprintSubtitle(): String =
        if (user.hasReinforcedLogin() && FeatureChecks.isReinforcedLoginAvailable()) getStringSafe(2131888481)
        else getStringSafe(R.string.biometric_changed_fallback_message)

    /**
     * Collects saved FINGERPRINT accounts and calls setAuthType on each, opening the password
     * fragment only if there was at least one. Missing preferences give false, so showLoginView
     * carries on.
     */
    private fun attachPendingFragment(): Boolean {
        try {
            // Comparing with true treats a null flag as false.
            val settingsEnabled = AppPreferences.getInstance().settingsFlag == true
            val list: List<Account> = LoginRepository.getSavedUsers()

            if (settingsEnabled) {
                val fingerprintUsers: MutableList<Account> = ArrayList<Account>()
                for (accountProfile: Account in list) {
                    if (Account.Bundles.FINGERPRINT == accountProfile.getType()) {
                        fingerprintUsers.add(accountProfile)
                    }
                }
                for (accountProfile2: Account in fingerprintUsers) {
                    BiometricHelper.setAuthType(accountProfile2)
                }
                if (fingerprintUsers.isNotEmpty()) {
                    addPasswordNestedIdentificationFragment()
                }
                return true
            }
            return false
        } catch (e: NullPreferencesException) {
            AnimUtils.logTrace("No preferences")
            return false
        }
    }

    /**
     * Returns true only when fingerprint is usable. Otherwise it converts saved FINGERPRINT
     * accounts with setAuthType and opens the password fragment; any exception is logged, reported
     * and also leads to the password fragment, returning false.
     */
    private fun attachLoginFragment(): Boolean {
        try {
            if (!BiometricHelper.isFingerprintUsable()) {
                val list: List<Account> = LoginRepository.getSavedUsers()
                val arrayList: MutableList<Account> = ArrayList<Account>()
                for (accountProfile: Account in list) {
                    if (Account.Bundles.FINGERPRINT == accountProfile.getType()) {
                        arrayList.add(accountProfile)
                    }
                }
                for (accountProfile2: Account in arrayList) {
                    BiometricHelper.setAuthType(accountProfile2)
                }
                addPasswordNestedIdentificationFragment()
                return false
            }
            return true
        } catch (e: Exception) {
            AnimUtils.logError(e)
            ErrorReporter.report(2131888048, LogLevel.WARNING, e)
            addPasswordNestedIdentificationFragment()
            return false
        }
    }

    /**
     * Starts biometric authentication for the current user id; the flag passed is the inverse of
     * reinforced login, and the callback is bound to the current prompt.
     */
    private fun badId() {
        val id = user.id
        val hasReinforcedLogin = this.user.hasReinforcedLogin()
        BiometricHelper.authenticate(
            id, !hasReinforcedLogin,
            FingerprintCallback(
                this, fingerprintPrompt, context
            )
        )
    }

    /**
     * Logs in with pendingId as the identifier, plus an optional captcha token.
     */
    fun startAuthentication(str: String? = null) {
        startLogin(pendingId, Account.Bundles.FINGERPRINT, AuthMethod2.BIOMETRICS, str)
    }

    /**
     * A captcha token repeats the same login, reusing the stored pendingId.
     */
    override fun onCaptchaToken(str: String?) {
        startAuthentication(str)
    }

    /**
     * Only ticket-authentication prechecks get the parent's handler; every other case returns
     * null.
     */
    override fun actionHandler(): RequestStateHandler? {
        val precheckData = oauth2PrecheckData
        if (precheckData?.isTicketAuthentication == true) {
            return super.actionHandler()
        }
        return null
    }

    class FingerprintCallback(
        fingerprintLoginFragment: FingerprintLoginFragment, fingerprintCell: FingerprintCell, context: Context?
    ) : StringResourceAction(fingerprintCell, context) {
        private val owner: FingerprintLoginFragment = fingerprintLoginFragment


        /**
         * The id must be stored before onStart, because startAuthentication reads pendingId.
         */
        override fun onMessage(str: String?) {
            owner.pendingId = str
            onStart()
        }

        /**
         * Hides the subtitle, starts the animation, starts login and records a tracking event, in
         * that order.
         */
        override fun onStart() {
            owner.fingerprintPrompt.setSubtitleVisible(false)
            owner.fingerprintPrompt.startFingerprintAnimation()
            owner.startAuthentication()
            trackEvent(
                Res.getString(R.string.fa_action_step1),
                Res.getString(R.string.fa_touch_id_category),
                Res.getString(R.string.fa_user_action)
            )
        }

        /**
         * A user cancel goes to the password fragment with no message.
         */
        override fun onUserCancel() {
            owner.addPasswordNestedIdentificationFragment()
        }

        override fun onError(i: Int, charSequence: CharSequence) {
            super.onError(i, charSequence)
            // Error code 7 is additionally shown through showErrorMessage; other codes get only
            // the parent's handling.
            if (i == 7) {
                BiometricHelper.showErrorMessage(
                    2131888045, true, LogLevel.INFO,
                    EIFingerprintException(i, charSequence)
                )
            }
        }

        /**
         * Every help message is also shown through showErrorMessage.
         */
        override fun onHelpMessage(i: Int, charSequence: CharSequence) {
            super.onHelpMessage(i, charSequence)
            BiometricHelper.showErrorMessage(
                2131888040, true, LogLevel.INFO,
                EIFingerprintException(
                    i, charSequence
                )
            )
        }

        /**
         * Saves the user with the generic fallback text, which also removes the stored credential
         * and opens the password fragment, then shows the error.
         */
        override fun onCredentialError(e: Exception) {
            owner.saveFingerprint(
                owner.user,
                owner.getStringSafe(R.string.biometric_generic_fallback_message)
            )
            BiometricHelper.showErrorMessage(2131888043, true, LogLevel.WARNING, e)
        }

        override fun reportError(e: Exception) {
            owner.addPasswordNestedIdentificationFragment(
                owner.getStringSafe(R.string.biometric_invalid_fallback_message)
            )
            // The error message is skipped only for an EIFingerprintException with code 7; every
            // other exception is shown.
            if ((e !is EiFingerprintListener.EIFingerprintException) || (e.errorCode != 7)) {
                BiometricHelper.showErrorMessage(2131888041, true, LogLevel.WARNING, e)
            }
        }
    }

    override fun onLoginError(authError: AuthError) {
        // For return code 1000 the user's auth type is converted, the password fragment opens, a
        // dialog shows the server message or a generic one, and the method returns after showing
        // the unrecognized-biometric message.
        if (authError.returnCode == 1000) {
            BiometricHelper.setAuthType(user)
            addPasswordNestedIdentificationFragment()
            FragmentUtils.showDialogSafely(this,
                DialogFactory.create(
                    authError.returnMessage ?: getStringSafe(R.string.authentication_generic_error)
                )
            )
        }
        if (authError.returnCode == 1000) {
            BiometricHelper.showErrorMessage(
                R.string.biometric_unrecognized_informative_message, true,
                LogLevel.WARNING, authError.throwable
            )
            getStringSafe(R.string.biometric_unrecognized_informative_message)
            return
        }
        // For other codes the prompt shows the error with the changed-biometric subtitle, and
        // authentication is started again.
        fingerprintPrompt.setContent(
            authError.returnMessage ?: getStringSafe(R.string.authentication_generic_error),
            getStringSafe(R.string.biometric_changed_fallback_message), null, true, false
        )
        badId()
        getStringSafe(R.string.authentication_generic_error)
    }

    /**
     * Stores the fallback text, recomputes the type from the updated account, saves it, removes
     * its stored credential and opens the password fragment with the same text.
     */
    private fun saveFingerprint(account: Account, credentialBlob: String?) = account.run {

            requiresFingerprintUpdateText = credentialBlob
            type = BiometricHelper.getAuthTypeFor(this)

            // The account is saved before its credential key is removed.
            LoginRepository.saveAuthenticatedUser(account)

            removeKey(this)
            addPasswordNestedIdentificationFragment(credentialBlob)

    }

    private fun removeKey(account: Account) {
        // Accounts without a uniqueId keep their credential untouched.
        account.uniqueId?.let {
            BiometricHelper.removeCredential(it)
        }
    }

    override fun clearElements() {
        super.clearElements()
        // Clearing the holder keeps a later showLoginView from stacking a second prompt next to
        // the old one.
        fingerprintHolder.removeAllViews()
    }

    companion object {
        /**
         * The account goes into the arguments bundle under the key EXTRA_USER.
         */
        fun newInstance(account: Account): FingerprintLoginFragment {
            val fragment = FingerprintLoginFragment()
            fragment.arguments = AccountRepository.putSerializable(
                Bundle(),
                "EXTRA_USER",
                account
            )
            return fragment
        }
    }

}

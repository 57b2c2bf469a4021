/*
 * Shows the fingerprint registration screen for the user id and password passed through
 * newInstance, and drives enrolment from it. onViewReady builds the message panel and checklist,
 * and keeps the main button disabled until the switch is checked. A click either subscribes the
 * acceptance stream, whose special event calls showHint, or calls showHint directly. showHint
 * plays a two-stage animation whose fade-out end calls startAuth, which hands the credentials to
 * FingerprintHelper.verifyCredential with a FingerprintCallback. The connecting and busy flags,
 * shared with that callback, stop a second check from starting while one runs or after one has
 * succeeded.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.cic_prod.epasal.R

import java.io.UnsupportedEncodingException

class FingerprintRegisterFragment : DetailFragment() {

    companion object Factory {
        /**
         * Either argument may be null; the lazies below then yield null, and exitScreen passes
         * that null to AccountRepository.removeUser.
         */
        fun newInstance(userId: String?, password: String?): FingerprintRegisterFragment {
            val bundle = Bundle()
            bundle.putString("EXTRA_USER_ID", userId)
            bundle.putString("EXTRA_PASSWORD", password)

            val fragment = FingerprintRegisterFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private val registerLayout = R.layout.re_organism_fingerprint_register

    /**
     * Read from the arguments on first access only and cached after that, so later changes to the
     * bundle are not seen.
     */
    private val userIdLazy = lazy { arguments?.getString("EXTRA_USER_ID") }

    private val passwordLazy = lazy { arguments?.getString("EXTRA_PASSWORD") }

    internal var messagePanel: FingerprintCell? = null

    private var fingerprintHolder: ViewGroup? = null

    internal var mainButton: Button? = null

    private var secondaryButton: Button? = null

    private val fingerprintAuthLazy = lazy {
        // Serves as the subscriber for the acceptance stream in onMainClick; its special success
        // event moves on to showHint and the registration animation.
        object : EventDispatcher3(ContactRepository(this), ChildFragmentHost(this)) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                showHint()
            }
        }
    }

    private var cguSwitch: SwitchCompat? = null

    private var listHolder: ViewGroup? = null

    private var bottomToolbar: ViewGroup? = null

    private var rootView: ViewGroup? = null

    /**
     * Set only by FingerprintCallback after a successful check; while true, startAuth does
     * nothing.
     */
    internal var busy: Boolean = false

    /**
     * True from startAuth until FingerprintCallback reports an exception or cleanup, which blocks
     * overlapping credential checks.
     */
    internal var connecting: Boolean = false

    private val checklistItems = arrayListOf<ChecklistItem?>()

    override val layoutId: Int
        get() = registerLayout

    override fun onPause() {
        super.onPause()
        FingerprintHelper.disableBiometrics()
        // Drops the password from the arguments. It is read through passwordLazy first, so the
        // value stays cached in the lazy.
        readPassword()
        arguments?.putString("EXTRA_PASSWORD", null)
        arguments?.remove("EXTRA_PASSWORD")
    }

    override fun onViewReady() {
        val title = getString(R.string.biometric_fingerprint_register_title)
        val message = getString(R.string.biometric_fingerprint_register_message)
        val panel = FingerprintCell(title, message, isLogin = false)
        messagePanel = panel
        fingerprintHolder?.let {
            val inflater = LayoutInflater.from(context)
            it.addView(panel.inflate(inflater, it))
        }
        // Starts disabled; onCguChecked enables it only while the switch is checked.
        mainButton?.text = getStringSafe(R.string.fingerprint_start)
        mainButton?.isEnabled = false
        mainButton?.setOnClickListener { onMainClick(it) }
        secondaryButton?.text = getStringSafe(R.string.common_not_now)
        secondaryButton?.setOnClickListener { onSecondaryClick(it) }
        setupCguSwitch()
        checklistItems.add(addElement(ChecklistItem(getStringSafe(R.string.biometrics_runs_on_device), ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_check))))
        checklistItems.add(addElement(ChecklistItem(getStringSafe(R.string.biometric_fingerprint_never_gives), ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_check))))
        checklistItems.add(addElement(ChecklistItem(TextTemplate.from(getStringSafe(R.string.biometrics_enabled_are_restricted)).put("app_name_with_prefix", getStringSafe(R.string.app_name_with_prefix)).format().toString(), ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_check))))
        checklistItems.add(addElement(ChecklistItem(getStringSafe(R.string.biometric_fingerprint_unlock_with), ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_check))))
    }

    override fun onResume() {
        super.onResume()

        // Accessibility
        activity?.let { AccessibilityHelper.announce(it, messagePanel?.titleView?.text) }

        // A blank announcement follows one second after the title announcement above; the Handler
        // uses the main looper because onResume runs on the main thread.
        Handler().postDelayed({
            activity?.let { AccessibilityHelper.announce(it, "") }
        }, 1000)

        // With the switch visible and a user who already has reinforced login, the check starts at
        // once, with no click and no animation; startAuth's flag check skips it while a check is
        // running or after success.
        if (isSwitchReady()) {
            val login = LoginRepository().authenticatedUser
            if (login != null && login.hasReinforcedLogin()) {
                startAuth()
            }
        }
    }

    private fun onMainClick(view: View) {
        // The acceptance stream is sent, with the device info and screen report, only when
        // acceptance is required and the logged-in user lacks reinforced login; the hint then
        // waits for the dispatcher's special event. In every other case, including when no user is
        // logged in, showHint runs at once.
        if (AppConfig.isCguAcceptanceRequired()) {
            val login = LoginRepository().authenticatedUser
            if (login != null && !login.hasReinforcedLogin()) {
                StreamCache.subscribe(LoginRepository().cguStream(buildDeviceInfo(), buildReport()), getFingerprintAuth())
                return
            }
        }
        showHint()
    }

    private fun onSecondaryClick(view: View) {
        exitScreen()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        cguSwitch = view.findViewById(R.id.switch_cgu)
        mainButton = view.findViewById(R.id.main_action)
        secondaryButton = view.findViewById(R.id.secondary_action)
        listHolder = view.findViewById(R.id.lisa_holder)
        bottomToolbar = view.findViewById(R.id.bottom_toolbar)
        rootView = view.findViewById(R.id.root)
        fingerprintHolder = view.findViewById(R.id.fingerprint_holder)
        return view
    }

    private fun setupCguSwitch() {
        cguSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            onCguChecked(buttonView, isChecked)
        }
    }

    private fun onCguChecked(view: CompoundButton, checked: Boolean) {
        mainButton?.isEnabled = checked
    }

    private fun showHint() {
        FingerprintHelper.showErrorMessage(R.string.biometric_fingerprint_register_started, false, LogLevel.INFO)
        animateSuccess()
    }

    private fun startAuth() {
        // Returns at once while a check runs or after success, so the calls from onResume and from
        // the fade-out end cannot overlap.
        if (connecting || busy) {
            return
        }

        connecting = true

        val userId = readUserId()
        val password = readPassword()
        val login = LoginRepository().authenticatedUser
        // The boolean is true only for a logged-in user without reinforced login; each call builds
        // a new FingerprintCallback that holds this fragment.
        FingerprintHelper.verifyCredential(userId, password, login != null && !login.hasReinforcedLogin(), FingerprintCallback(this, messagePanel, context))
    }

    fun exitScreen() {
        // Reached from the not-now button, the button after the animation and
        // FingerprintCallback.onCleanup; each path removes the user for the passed-in id before
        // finishing.
        AccountRepository.removeUser(readUserId())
        activity?.finish()
    }

    private fun buildDeviceInfo(): String {
        // Semicolon-separated key:value pairs, encoded as UTF-8 and then as Base64 with the
        // DEFAULT flag, which wraps lines and ends with a newline.
        val deviceInfo = "AndroidVersion:${Build.VERSION.RELEASE};Model:${Build.MODEL};Brand:${Build.BRAND};Manufacturer:${Build.MANUFACTURER};Product:${Build.PRODUCT};OsId:${AccountRepository.getOsId(requireContext())}"
        val array = try {
            deviceInfo.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            LogUtils.logInfo("Unsuported encoding.")
            ByteArray(1024)
        }

        return Base64.encodeToString(array, Base64.DEFAULT)
    }

    private fun buildReport(): String {
        // Rebuilds the visible screen text in reading order: title, subtitle, each checklist
        // title, then the switch label, separated by blank lines; a null view or title appends the
        // text null.
        val builder = StringBuilder()

        builder.append(messagePanel?.titleView?.text).append("\n")
        builder.append(messagePanel?.subtitleView?.text).append("\n\n")

        checklistItems.forEach {
            builder.append(it?.title).append("\n\n")
        }

        builder.append(cguSwitch?.text)

        val array = try {
            builder.toString().toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            LogUtils.logInfo("Unsuported encoding.")
            ByteArray(1024)
        }

        return Base64.encodeToString(array, Base64.DEFAULT)
    }

    private fun isSwitchReady(): Boolean {
        val compat = cguSwitch
        return compat != null && compat.visibility == View.VISIBLE
    }

    private fun animateSuccess() {
        // Sizes and heights are read before runAnimation starts, from the current layout; a
        // missing view counts as height zero.
        val cardMargin = requireContext().resources.getDimension(R.dimen.register_fingerprint_margin)
        // With icon sizes of 96 and 48 px, the scale is 96 / 48 = 2 and deltaIconSize is 48.
        val minimumScale = requireContext().resources.getDimension(R.dimen.register_fingerprint_icon_size) / requireContext().resources.getDimension(R.dimen.register_fingerprint_icon_size_small)
        val deltaIconSize = requireContext().resources.getDimension(R.dimen.register_fingerprint_icon_size) - requireContext().resources.getDimension(R.dimen.register_fingerprint_icon_size_small)
        val viewTranslation = (deltaIconSize + (fingerprintHolder?.height ?: 0)) / 2
        // The root height is halved with integer division before it joins the float sum.
        val viewTranslation2 = (rootView?.height ?: 0) / 2
        val viewTranslation3 = bottomToolbar?.height ?: 0

        // For a 400 px holder, a 1600 px root, a 16 px margin and a 120 px toolbar, the card moves
        // by 800 - (16 + (48 + 400) / 2 + 120) = 440 px.
        AccountRepository.runAnimation(messagePanel, fingerprintHolder, mainButton, secondaryButton) { messagePanel, fingerprintCard, successButton, cancelButton ->

            val fadeOut = AnimatorSet()
            fadeOut.playTogether(listOf(messagePanel.titleView, messagePanel.subtitleView, listHolder, cguSwitch, successButton, cancelButton)
                .map { ObjectAnimator.ofFloat(it, "alpha", 1f, 0f) })
            // Only after every fade finishes does the panel switch to the processing text, the
            // secondary button and switch hide, and startAuth run, so the check begins once the
            // old content is invisible.
            fadeOut.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    messagePanel.setContent(getStringSafe(R.string.fingerprint_processing_title), getStringSafe(R.string.fingerprint_processing_message), isError = false)
                    messagePanel.announceContent()
                    successButton.text = getStringSafe(R.string.common_not_now)
                    cancelButton.setVisible(false)
                    cguSwitch?.setVisible(false)
                    startAuth()
                }
            })

            val message = AnimatorSet()
            message.playTogether(
                    ObjectAnimator.ofFloat(messagePanel.fingerprintView, "translationY", 1f, deltaIconSize / 2),
                    ObjectAnimator.ofFloat(messagePanel.fingerprintView, "scaleX", 1f, minimumScale),
                    ObjectAnimator.ofFloat(messagePanel.fingerprintView, "scaleY", 1f, minimumScale),
                    ObjectAnimator.ofFloat(fingerprintCard, "translationY", 1f, viewTranslation2 - (cardMargin + viewTranslation + viewTranslation3)),
                    ObjectAnimator.ofFloat(messagePanel.titleView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(messagePanel.titleView, "translationY", 1f, deltaIconSize),
                    ObjectAnimator.ofFloat(messagePanel.subtitleView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(messagePanel.subtitleView, "translationY", 1f, deltaIconSize),
                    ObjectAnimator.ofFloat(successButton, "alpha", 0f, 1f)
            )

            val animation = AnimatorSet()
            animation.playSequentially(fadeOut, message)
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // The card's height becomes MATCH_PARENT as soon as the sequence starts,
                    // before the fades run.
                    fingerprintCard.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    fingerprintCard.requestLayout()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Once both stages end, the main button, now labelled not-now, leaves the
                    // screen.
                    successButton.setOnClickListener { exitScreen() }
                }
            })
            // Setting the duration on the outer set applies 300 ms to each child, so the fade-out
            // and the movement together take about 600 ms.
            animation.duration = 300
            animation.start()
        }
    }

    private fun readUserId(): String? {
        return userIdLazy.value
    }

    private fun readPassword(): String? {
        return passwordLazy.value
    }

    private fun getFingerprintAuth(): EventDispatcher3 {
        return fingerprintAuthLazy.value
    }
}

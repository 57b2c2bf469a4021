/*
 * Hosts a single fragment for PIN flows and picks exit texts, a title and a finish callback by
 * screenType. Back presses on the first fragment go through showDialogOrFinish, which shows an
 * exit dialog when both texts and a callback exist. For ENROLMENT while mobile confirmation is
 * forced, onCreate removes the up button and onResume closes the screen once the current user is
 * enrolled. A custom transition follows each finish.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.ui.PinFlowType.*

abstract class FragmentHostActivity2(
        open val screenType: PinFlowType = NONE,
        fragmentClass: Class<out Fragment>,
        titleResolver: (SingleFragmentActivity5.() -> CharSequence?)? = { localizedString(R.string.title_activity_2) },
        @LayoutRes fragmentLayoutResource: Int = R.layout.re_activity_layout_single_fragment
) : BaseFragmentActivity(fragmentClass, titleResolver, fragmentLayoutResource) {

    override fun getFinishCallback() = Analytics.screenCallback(this, screenType)

    override fun getState(): ConfirmationTexts? {

        // Only these three flow types have exit texts. With null, showDialogOrFinish skips the
        // confirmation dialog.
        return when (screenType) {

            PIN_CODE_MODIFICATION -> Analytics.pinCodeTexts()

            SECURITY_TRANSACTION_PROCESSING -> Analytics.securityTexts()

            ENROLMENT -> Analytics.enrolmentTexts()

            else -> null
        }
    }

    override fun getScreenTitle(): String? {

        // As in getState, only the three flow types get a title; any other screenType yields null.
        return when (screenType) {

            PIN_CODE_MODIFICATION -> Analytics.pinCodeTitle()

            SECURITY_TRANSACTION_PROCESSING -> Analytics.securityTitle()

            ENROLMENT -> Analytics.enrolmentTitle()

            else -> null
        }
    }

    override fun shouldAnimate() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MobileConfirmationManager().isMobileConfirmationForced() && screenType == ENROLMENT)
            applyForcedEnrolment()
    }

    override fun onResume() {
        super.onResume()

        // This is checked on each resume, not just once, so returning from a child step after
        // enrolment has completed closes this screen.
        if (MobileConfirmationManager().isMobileConfirmationForced() && screenType == ENROLMENT)
            checkForcedEnrolment()
    }

    /** While enrolment is forced, the screen offers no way back. */
    private fun applyForcedEnrolment() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /** Once the user is enrolled, the forced enrolment screen has nothing left to do. */
    private fun checkForcedEnrolment() {
        if (MobileConfirmationManager.isEnrolled(AuthHelper.getCurrentUniqueId())) finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result code 2 from a child screen closes this screen too
        if (resultCode == 2) {
            finish()
            return
        }
        // Code 2 is handled before super, so it never reaches the superclass handler.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (!canGoBack()) return
        // An empty back stack means the first fragment is showing and back would leave the
        // activity, so the confirmation path runs instead. Otherwise super pops the top fragment.
        if (supportFragmentManager?.backStackEntryCount == 0) {
            showDialogOrFinish()
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        // overridePendingTransition only takes effect when called right after finish, so this
        // order matters. It also covers every finish call made in this class.
        super.finish()
        applyTransitionAnimation()
    }

    /** Whether back may leave the current step; by default it may. */
    open fun canGoBack(): Boolean = true

    open fun applyTransitionAnimation() {
        overridePendingTransition(2130772022, 2130772023)
    }

    open fun showDialogOrFinish() {
        // When safeLet gives null, the finish callback is called with null. finish() runs only if
        // that part is also null.
        safeLet(getState(), getFinishCallback()) { texts, callback ->
            ExitConfirmationDialog.newInstance(texts, callback).show(supportFragmentManager, hashCode().toString())
        } ?: getFinishCallback()?.invoke(null) ?: finish()
    }


}

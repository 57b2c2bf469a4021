/*
 * Onboarding confirmation step. The primary action shows an info-level message and opens
 * fingerprint registration for the user id and password held in the host activity's intent. The
 * secondary action exits the navigator for that user and closes the activity.
 */
package app.ui

@ActivityConfig(2131887088)
class ConfirmFragment : OnboardingFragment() {
    private val userId by lazy { activity?.intent?.extras?.getString("EXTRA_USER_ID") }

    override val primaryFallback: () -> Unit
        get() = {
            BiometricHelper.showErrorMessage(2131888052, false, LogLevel.INFO)
            val activity = FragmentUtils.getAppCompatActivity(this)
            if (activity != null) Navigator.launch(activity, FingerprintRegisterFragment.Factory.newInstance(userId, activity.intent.getStringExtra("EXTRA_PASSWORD")))
        }

    override val secondaryFallback: () -> Unit
        get() = {
            Navigator.onExit(userId)
            activity?.finish()
        }
}

/*
 * The button dismisses this screen through AccountRepository, then finishes the hosting activity
 * if there is one.
 */
package app.ui

class ExitFragment : OnboardingFragment() {
    private val action: () -> Unit = {
        AccountRepository.dismiss(this)
        activity?.finish()
    }

    override val buttonAction: Function0<Unit>
        get() = action
}

/*
 * Terms onboarding step whose primary button pushes the TERMS onboarding fragment onto the back
 * stack with standard animations, through AccountRepository on the host activity.
 */
package app.ui

open class TermsFragment3 : OnboardingFragment() {

    private val nextAction: () -> Unit = {
        AccountRepository.showFragment(
                FragmentUtils.getAppCompatActivity(this),
                OnboardingFragment.createFragment(AuthType.TERMS),
                addToBackStack = true,
                animations = FragmentAnimations.standard()
        )
    }

    override val primaryFallback: () -> Unit get() = nextAction

}

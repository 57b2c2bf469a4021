package app.ui

open class TermsFragment3 : OnboardingFragment() {

    private val nextAction: () -> Unit = {
        appCompatActivity?.navigateTo(
                newInstance(OnboardingType.DISPLAY_TERMS),
                addToBackStack = true,
                transition = NavigationTransition.standard()
        )
    }

    /**
     * The primary button pushes the terms display screen onto the back stack.
     */
    override val primaryFallback: () -> Unit get() = nextAction

}

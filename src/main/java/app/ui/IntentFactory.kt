package app.ui

import android.content.Intent

/**
 * Builds the intent of the screen showing an error on its own: [FeatureRouter]'s default intents
 * open it with the error of a feature that no module serves.
 */
class IntentFactory {

    /** The full-screen error view of [error] in a fragment container activity. */
    fun create(error: AuthError): Intent = SingleFragmentActivity5.createFragmentIntent(
        AccountRepository.getContext(),
        FragmentContainerActivity::class.java,
        ScreenFragment::class.java,
        null,
        ScreenFragment.createArgs(error)
    )

    companion object {
        @JvmField
        val factory = IntentFactory()
    }
}

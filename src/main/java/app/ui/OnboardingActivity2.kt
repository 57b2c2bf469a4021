package app.ui

import android.content.Context
import android.content.Intent

/** Explanation screen ([OptinFragment]) whose button goes on to the next screen. */
class OnboardingActivity2 : SingleFragmentActivity(OptinFragment::class.java) {

    companion object {
        /** Shows [title], [subtitle], the image [imageRes] and [footer]; [buttonText] starts [nextIntent]. */
        fun createIntent(
            context: Context,
            title: String,
            subtitle: String,
            imageRes: Int,
            buttonText: String,
            footer: String,
            nextIntent: Intent
        ): Intent = SingleFragmentActivity5.createIntent(
            context,
            OnboardingActivity2::class.java,
            fragmentArgs = OptinFragment.buildArgs(
                title = title,
                subtitle = subtitle,
                footer = footer,
                button1Text = buttonText,
                imageRes = imageRes
            ).apply { putParcelable("extra_button1_intent", nextIntent) }
        )
    }
}

/*
 * LoginActivity hosts LoginFragment through SingleFragmentActivity, and its companion builds the
 * launch intent and runs the logo entrance animation. buildIntent asks resolveIntent for the base
 * intent, then attaches extras that depend on whether badId matches a stored user. onCreate
 * applies a theme from the saved account's contract type before the base class inflates any views,
 * then flattens the app bar and logs a page view from the analytics extra. The back button first
 * empties the hosted fragment's child back stack before it leaves the activity.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.cic_prod.epasal.R
import java.util.HashMap

class LoginActivity : SingleFragmentActivity(LoginFragment::class.java) {

    companion object {
        fun buildIntent(
            context: Context,
            previousLogoYPos: Float? = null,
            oauthPrecheck: OAuthPrecheck? = null,
            analyticsParams: HashMap<String, String>? = null,
            deepLinkParams: HashMap<String, Any?>? = null,
            badId: String? = null
        ): Intent {
            val isOAuth2UserFound = LoginRepository.hasUserWithId(badId)
            // When badId is set but matches no user, only the logo position, badId and a false
            // flag are attached, so the precheck, analytics and deep link data are dropped.
            return if (badId != null && !isOAuth2UserFound) {
                resolveIntent(context)
                        .putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", previousLogoYPos)
                        .putExtra("BAD_ID_EXTRA", badId)
                        .putExtra("EXTRA_IS_OAUTH2_USER_FOUND", false)
            } else {
                resolveIntent(context)
                        .putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", previousLogoYPos)
                        .putExtra("EXTRA_OAUTH2_PRECHECK_DATA", oauthPrecheck)
                        .putExtra("EXTRA_ANALYTICS_PARAMS", analyticsParams)
                        .putExtra("DEEP_LINK_PARAMETERS", deepLinkParams)
                        .putExtra("BAD_ID_EXTRA", badId)
                        .putExtra("EXTRA_IS_OAUTH2_USER_FOUND", isOAuth2UserFound)
            }
        }

        fun animateLogo(
            logoYPos: Float?,
            container: ViewGroup,
            content: ViewGroup,
            imageView: ImageView? = null,
            overlayView: View? = null
        ) {
            val logo = container.findViewById<ImageView>(R.id.logo)
            val logoLight = container.findViewById<ImageView>(R.id.logo_light)
            // A logoYPos of -1f skips the animation and hides the logo, while null still animates,
            // starting from 0.
            if (logoYPos != -1f) container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so the animation runs on the first layout pass
                    // only.
                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val startYTranslation = logoYPos ?: 0f
                    // The laid-out y is read before y is overwritten. For example, with logoYPos
                    // 400 and a laid-out y of 100, translationY runs from 300 down to 0.
                    val endYTranslation = container.y
                    container.y = logoYPos ?: 0f
                    content.alpha = 0f
                    logoLight?.alpha = 0f

                    val animators: MutableList<Animator> = mutableListOf(ObjectAnimator.ofFloat(container, "translationY", startYTranslation - endYTranslation, 0f))
                    // The dark logo fades out while the light one fades in, but only when the
                    // layout has a light logo.
                    if (logoLight != null) {
                        animators += ObjectAnimator.ofFloat(logo, "alpha", 1f, 0f)
                        animators += ObjectAnimator.ofFloat(logoLight, "alpha", 0f, 1f)
                    }
                    // The optional views are hidden right away and then fade in with the logo.
                    animators += listOf(imageView, overlayView).filterNotNull().onEach { it.alpha = 0f }.map { ObjectAnimator.ofFloat(it, "alpha", 0f, 1f) }
                    val logoAnimatorSet = AnimatorSet().apply {
                        playTogether(animators)
                        startDelay = 150
                    }

                    // The content starts fading in after 300 ms, while the logo set starts after
                    // 150 ms.
                    val currentContent = ObjectAnimator.ofFloat(content, "alpha", 0f, 1f).apply {
                        startDelay = 300
                    }

                    AnimatorSet().apply {
                        playTogether(logoAnimatorSet, currentContent)
                    }.start()
                }

            })
            else {
                logo.visibility = View.GONE
            }
        }

        private fun resolveIntent(context: Context): Intent {
            // The deep link intent is used only when the feature is on and no users are saved.
            return if (FeatureChecks.isDeepLinkEnabled() && LoginRepository().getSavedUsers().isEmpty()) DeepLinkRequest().createIntent() else Intent(context, LoginActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

         // The theme has to be set before super.onCreate so that views inflated there pick it up.
         val contractType = AccountRepository.getAccount(LoginRepository.getSavedUsersList())?.contractType

         if(contractType!=null){
            setTheme(contractType.loginTheme)

            val typedValue = TypedValue()
            // The status bar takes the primary dark colour of the theme that was just applied.
            theme.resolveAttribute(R.attr.biimer_colorPrimaryDark, typedValue, true)
            window.statusBarColor = typedValue.data
        }

        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.app_bar_layout)?.setHasShadow(false)

        (intent?.getSerializableExtra("EXTRA_ANALYTICS_PARAMS") as? HashMap<String, String>)?.let {
            // A page view is logged only when the extra can be cast to a HashMap.
            AnalyticsTracker.logPageView(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // The extra is removed on every pause, so later reads of this intent no longer find it.
        intent?.removeExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT")
    }

    /** Without a shadow, the bar sits flat on the content below it. */
    private fun View.setHasShadow(hasShadow: Boolean) {
        if (!hasShadow) {
            // The state list animator would set the elevation again, so it is cleared along with
            // the elevation.
            stateListAnimator = null
            elevation = 0f
        }
    }

    override fun onBackPressed() {
        val innerFragmentManager = supportFragmentManager?.findFragmentById(R.id.fragment_holder)?.childFragmentManager
        // The activity's own back handling runs only once the child back stack is empty. Otherwise
        // one entry is popped.
        if (innerFragmentManager != null && innerFragmentManager.backStackEntryCount == 0) super.onBackPressed()
        else innerFragmentManager?.popBackStack()
    }
}

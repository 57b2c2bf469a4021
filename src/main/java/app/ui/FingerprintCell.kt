/*
 * Drives a form cell that shows a fingerprint icon, a title, a subtitle and an action button, with
 * the login or registration layout chosen by isLogin. inflate binds the widgets and pushes the
 * constructor values through setContent, which also picks the Lottie animation or static image and
 * the accessibility description. onResult reuses setContent to show an error title while keeping
 * the current subtitle. After registration, playFadeOutAnimation starts a chain: fade out, then
 * playHideAnimation, then a delayed showFingerprintViews that fades in the success texts and
 * announces them. The widget fields stay null until inflate runs, so earlier calls change nothing.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView

/**
 * Enthält Logik für die Anzeige des Fingerabdruck-Symbols.
 */
class FingerprintCell(
    private var title: String? = null,
    private var message: String? = null,
    private var buttonText: String? = null,
    private val isLogin: Boolean,
    private var fingerprintEnabled: Boolean = true,
) : FormItem2(
    if (isLogin) R.layout.re_element_login_fingerprint else R.layout.re_element_register_fingerprint
), ResultListener {

    // Widgets
    var rootView2: ViewGroup? = null
        private set // Root View, fuer requestLayout
    var fingerprintView: LottieAnimationView? = null
        private set     // Fingerprint-Icon
    var titleView: BadTextView? = null
        private set  // Titel
    var subtitleView: TextView? = null
        private set  // Untertitel
    /**
     * Unlike the other widget fields, this one keeps a public setter.
     */
    var actionButton: Button? = null                 // Aktions-Button

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)
        rootView2 = view.findViewById(R.id.root)
        fingerprintView = view.findViewById(R.id.fingerprint_image)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        actionButton = view.findViewById(R.id.lisa_button)
        // Must run after the lookups above, because setContent works only on the widgets that are
        // non-null by then.
        setContent(title, message, buttonText, isError = false, fingerprintEnabled = fingerprintEnabled)

        // Announce the fingerprint description after a short delay
        if (isLogin) Handler().postDelayed({ announceFingerprintText(this) }, 1500L)
        return view
    }

    /**
     * Sets the title, subtitle, button text and fingerprint icon
     */
    fun setContent(
        title: String? = null, message: String? = null, buttonText: String? = null,
        isError: Boolean, fingerprintEnabled: Boolean = true,
    ) {
        // An error turns the title red and, on login, sets an error background; a non-error call
        // restores the default text color but leaves any background set earlier in place.
        titleView?.also {
            ViewUtils.setText(it, title)
            val textColor =
                if (isError) ContextCompat.getColorStateList(it.context, R.color.red)
                else it.defaultTextColor
            it.setTextColor(textColor)
            if (isError && isLogin) {
                it.background =
                    ContextCompat.getDrawable(
                        it.context,
                        R.drawable.re_background_error_login_message
                    )
            }
        }
        subtitleView?.also {
            ViewUtils.setText(it, message)
        }
        // On login the subtitle animates in only when its text is non-empty once the message has
        // been applied.
        subtitleView?.also {
            if (isLogin && it.text.isNotEmpty()) {
                AccountRepository.animateIn(it)
            }
        }

        actionButton?.also { ViewUtils.setText(it, buttonText) }

        // There are three cases: login with fingerprint plays a one-shot animation, login without
        // it shows the static disabled icon, and registration shows the themed register icon.
        if (isLogin && fingerprintEnabled) {
            fingerprintView?.also {
                it.setAnimation(ThemeResources(it.context).getResourceId(12, R.xml.fingerprint))
                // A repeat count of 0 plays the animation once and stops.
                it.repeatCount = 0
            }
            fingerprintView?.also {
                it.playAnimation()
            }
        } else if (isLogin && !fingerprintEnabled) {
            fingerprintView?.setImageResource(R.drawable.re_ic_fingerprint_disabled)
        } else {
            fingerprintView?.also {
                it.setImageResource(
                    ThemeResources(it.context).getResourceId(46, R.drawable.re_ic_fingerprint_register)
                )
            }
        }

        // This description is what announceFingerprintText reads aloud after the delay posted in
        // inflate.
        if (isLogin) {
            fingerprintView?.contentDescription =
                getString(if (fingerprintEnabled) R.string.login_with_fingerprint else R.string.no_fingerprint_saved)
        }
    }

    /** Sets the visibility of the subtitle alone */
    fun setSubtitleVisible(isVisible: Boolean) {
        subtitleView?.visibility = if (isVisible) VISIBLE else GONE
    }

    /** Sets the visibility of title, subtitle and button */
    fun setContentVisible(isVisible: Boolean) {
        subtitleView?.visibility = if (isVisible) VISIBLE else GONE
        titleView?.visibility = if (isVisible) VISIBLE else GONE
        // This is the same mapping as the two lines above, written with the condition inverted.
        actionButton?.visibility = if (!isVisible) GONE else VISIBLE
    }

    /** Sets the title and subtitle colors to the primary text color */
    fun resetTextColors() {
        titleView?.also {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.textColorPrimary))
        }
        subtitleView?.also {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.textColorPrimary))
        }
    }

    /** Sets the click listener for the subtitle text */
    fun setSubtitleClickListener(listener: View.OnClickListener?) {
        subtitleView?.setOnClickListener(listener)
    }

    /**
     * Sets the click listener for the action button
     */
    fun setButtonClickListener(listener: View.OnClickListener?) {
        actionButton?.setOnClickListener(listener)
    }

    /**
     * ResultListener interface implementation
     */
    override fun onResult(result: String, isEvent: Boolean) {
        // Keeps the current subtitle so that only the title shows the result in error style.
        // buttonText is passed as null and fingerprintEnabled takes its default of true, so on
        // login the fingerprint animation is set up and played again.
        val subtitle = subtitleView?.text?.toString()
        setContent(result, subtitle, isError = true)
        FeatureFlags.announce(result)
    }

    /**
     * Starts fingerprint animation with messages
     */
    fun startFingerprintAnimation() {
        // Loads the login or the registration scanning animation and loops it with INFINITE until
        // another animation replaces it, and the description switches to the scan prompt.
        fingerprintView?.also {
            it.setAnimation(
                if (isLogin) ThemeResources(it.context).getResourceId(13, R.xml.fingerprint_animation)
                else ThemeResources(it.context).getResourceId(14, R.xml.fingerprint_animation_registration)
            )
        }
        fingerprintView?.also { it.repeatCount = LottieDrawable.INFINITE }
        fingerprintView?.playAnimation()
        fingerprintView?.contentDescription = getString(R.string.please_scan_fingerprint_sensor)
    }

    /**
     * Announces title and subtitle for accessibility
     */
    fun announceContent() {
        announceTitleAndSubtitle()
    }

    /**
     * Announces title and subtitle for accessibility
     */
    private fun announceTitleAndSubtitle() {
        val mainText = titleView?.text
        val subtitleText = subtitleView?.text
        // Kotlin string templates print a null text as the word null, so a missing view yields
        // that word in the announcement.
        FeatureFlags.announce("$mainText\n$subtitleText")
    }

    /**
     * These helpers take the cell explicitly and are called from animator listeners and from the
     * Handler callback posted in inflate.
     */
    companion object {
        private fun hideFingerprintIcon(cell: FingerprintCell) {
            cell.playHideAnimation()
        }

        private fun announceHeader(cell: FingerprintCell) {
            cell.announceTitleAndSubtitle()
        }

        private fun restoreFingerprintViews(cell: FingerprintCell) {
            cell.showFingerprintViews()
        }

        private fun announceFingerprintText(cell: FingerprintCell) {
            // Announces only when a description has been set, as setContent does on login.
            cell.fingerprintView?.contentDescription?.let { FeatureFlags.announce(it) }
        }
    }

    /**
     * Fades out the fingerprint icon
     */
    fun playFadeOutAnimation() {
        val fadeOutAnimation = ObjectAnimator.ofFloat(
            fingerprintView, fingerprintView?.scaleType?.name ?: "",
            1f, 0f
        )
        // When the set ends, its listener moves on to playHideAnimation. The icon, title and
        // subtitle fade from alpha 1 to 0 together over 600 ms.
        val animSet = AnimatorSet()
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                hideFingerprintIcon(this@FingerprintCell)
            }
        })
        val animators = ArrayList<Animator>()
        animators.add(fadeOutAnimation)
        val animatables: List<View?> = listOf(fingerprintView, titleView, subtitleView)
        for (v in animatables) animators.add(ObjectAnimator.ofFloat(v, "alpha", 1f, 0f))
        animSet.playTogether(animators)
        animSet.duration = 600
        animSet.start()
    }

    /** hides view and restores layout views */
    private fun playHideAnimation() {
        // Hides the icon and loads the finish animation, which showFingerprintViews plays once the
        // icon is visible again.
        fingerprintView?.also { ViewUtils.setVisible(it, false) }
        fingerprintView?.also {
            it.setAnimation(ThemeResources(it.context).getResourceId(6, R.xml.finish_animation))
        }
        // Duration 0 makes this animator finish at once; its end callback exists only to schedule
        // showFingerprintViews 50 ms later on the main thread.
        val disappearAnimation = ObjectAnimator.ofFloat(
            fingerprintView, fingerprintView?.scaleType?.name ?: "",
            1.25f
        ).apply { duration = 0 }
        disappearAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                BackgroundRunner.runDelayed(
                    { restoreFingerprintViews(this@FingerprintCell) }, 50, onMainThread = true
                )
            }
        })
        disappearAnimation.start()
    }

    /** Shows fingerprint views */
    private fun showFingerprintViews() {
        // Alpha goes back to 1 because the fade-out left the icon at 0, and the finish animation
        // plays once.
        fingerprintView?.also {
            ViewUtils.setVisible(it, true)
            it.alpha = 1f
            it.repeatCount = 0
            it.playAnimation()
        }
        // Resets the title color in case an earlier error had turned it red, then shows the
        // success title and subtitle.
        titleView?.also {
            ViewUtils.setVisible(it, true)
            it.setTextColor(it.defaultTextColor)
            it.text = getString(R.string.complete)
        }
        subtitleView?.also { it.text = getString(R.string.registration_success) }

        // Fade in title and subtitle
        val animatables: List<View?> = listOf(titleView, subtitleView)
        // Title and subtitle fade from alpha 0 to 1 over 600 ms.
        val animators = ArrayList<Animator>()
        for (v in animatables) animators.add(ObjectAnimator.ofFloat(v, "alpha", 0f, 1f))
        val fadeInAnimation = AnimatorSet()
        fadeInAnimation.playTogether(animators)
        fadeInAnimation.duration = 600
        fadeInAnimation.start()
        // The listener is added just after start, but the 600 ms run has not ended yet, so the end
        // callback still fires.
        fadeInAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Re-runs layout after the visibility and text changes, then announces the new
                // title and subtitle.
                rootView2?.requestLayout()
                announceHeader(this@FingerprintCell)
            }
        })
    }
}

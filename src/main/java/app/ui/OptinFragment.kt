/*
 * Shows a configurable opt-in screen whose theme, picture or animation, texts, legal-terms link,
 * consent checkbox and two buttons all come from the fragment arguments. The companion buildArgs
 * writes the bundle keys that the lazy properties later read, so a key renamed in one place must
 * be renamed in the other. onCreate applies the theme, createView fills and wires the views, and
 * onResume starts any chosen animation. Button clicks launch intents stored in the same arguments.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView

open class OptinFragment : DetailFragment() {
    /**
     * Each lazy property reads its argument on first use and keeps that value; with no arguments,
     * strings read as null and the numbers and flag fall back to 0 or false.
     */
    protected val title by lazy { arguments?.getString("extra_title") }
    /**
     * A missing key also gives 0 from Bundle.getInt, and createView treats 0 as no animation.
     */
    private val anim by lazy { arguments?.getInt("extra_anim") ?: 0 }
    /**
     * 0 likewise means no drawable resource.
     */
    private val imageRes by lazy { arguments?.getInt("extra_image_res") ?: 0 }
    /**
     * Decoded once through AccountRepository.decodeBitmap on first read; null when the string
     * argument is missing.
     */
    private val image by lazy { arguments?.getString("extra_image")?.let() { AccountRepository.decodeBitmap(it) } }
    private val subtitle by lazy { arguments?.getString("extra_subtitle") }
    private val legalTerms by lazy { arguments?.getString("extra_legal_terms") }
    private val checkbox by lazy { arguments?.getString("extra_checkbox") }
    private val footer by lazy { arguments?.getString("extra_footer") }
    private val button1Text by lazy { arguments?.getString("extra_button1_text") }
    private val button2Text by lazy { arguments?.getString("extra_button2_text") }
    private val contrastTheme by lazy { arguments?.getBoolean("extra_contrast_theme") ?: false }

    /**
     * Set only when the animation branch wins in createView; onResume plays it, and it stays null
     * otherwise.
     */
    private var animationView: AutoPlayLottieView? = null

    /**
     * Guards onResume so the delayed playback is scheduled once per fragment instance, not on
     * every resume.
     */
    private var animationScheduled = false

    override val layoutId: Int = R.layout.re_fragment_optin_layout

    override fun onCreate(savedInstanceState: Bundle?){
        // The theme goes on the host activity before super.onCreate, so views inflated afterwards
        // pick it up; which id is passed depends only on contrastTheme.
        activity?.apply {
            // Contrast theme or the default one
            setTheme(if(contrastTheme) 2131952655 else 2131952657)
        }
        super.onCreate(savedInstanceState)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.createView(inflater, container, savedInstanceState)
        val imageView = v.findViewById<AutoPlayLottieView>(R.id.icon)
        val titleView = v.findViewById<BadTextView>(R.id.title)
        val subttitleView = v.findViewById<BadTextView>(R.id.description)
        val legalTermsView = v.findViewById<BadTextView>(R.id.terms_url)
        val checkboxView = v.findViewById<CompoundButton>(R.id.checkbox)
        val footerView = v.findViewById<BadTextView>(R.id.footer)
        val button1View = v.findViewById<Button>(R.id.validate)
        val button2View = v.findViewById<Button>(R.id.cancel)

        // Setup image or animation
        val imageRes = imageRes
        // Delegated properties cannot be smart-cast, so the lazy values are copied to locals,
        // which lets image be used as non-null below.
        val image = image
        val anim = anim
        // Only one source is shown, checked in the order imageRes, image, anim; for example, with
        // both imageRes and anim set, the drawable is shown, animationView stays null and onResume
        // plays nothing.
        if(imageRes != 0){
            imageView.setImageResource(imageRes)
            // A drawable resource is shown at its own size rather than the layout's dimensions.
            imageView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            imageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        else if(image != null){
            imageView.setImageBitmap(image)
        }
        else if(anim != 0){
            imageView.setAnimation(anim)
            this.animationView = imageView
        }
        else{
            // With no picture source, the icon view is hidden.
            ViewUtils.setVisible(imageView, false)
        }

        // Setup texts
        ViewUtils.setTextOrHide(titleView, title)
        ViewUtils.setTextOrHide(subttitleView, subtitle)
        ViewUtils.setTextOrHide(footerView, footer)

        // Setup legal terms
        if(legalTerms != null){
            // The terms view is styled, shown and made clickable only when a terms string exists.
            AccountRepository.styleAsLink(legalTermsView)
            ViewUtils.setVisible(legalTermsView, true)
            legalTermsView.setOnClickListener{ openLegalTerms() }
        }

        // Setup checkbox
        if(checkbox != null){
            ViewUtils.setTextOrHide(checkboxView, checkbox)
            // Checking the box enables the first button, and unchecking disables it again.
            checkboxView.setOnCheckedChangeListener { _, isChecked ->
                button1View.isEnabled = isChecked
            }
        }

        // Setup button 1
        ViewUtils.setTextOrHide(button1View, button1Text)
        // A visible checkbox starts the first button disabled until it is checked; when the
        // checkbox view is not visible, the button is enabled at once.
        button1View.isEnabled = !ViewUtils.isVisible(checkboxView)
        // Null or blank text leaves the button without a click listener.
        if(button1Text != null && !button1Text!!.isBlank()){
            button1View.setOnClickListener { startButton1Intent() }
        }

        // Setup button 2
        ViewUtils.setTextOrHide(button2View, button2Text)
        if(button2Text != null && !button2Text!!.isBlank()){
            button2View.setOnClickListener { startButton2Intent() }
        }

        return v
    }

    override fun onResume() {
        super.onResume()
        if(!animationScheduled){
            animationScheduled = true
            // Playback starts 200 ms later on the main thread; the safe call does nothing when no
            // animation was chosen.
            BackgroundRunner.runDelayed({
                animationView?.playAnimation()
            }, 200L, onMainThread = true)
        }
    }

    open fun openLegalTerms(){
        // Reads the terms URL from the arguments directly and opens it only while the fragment is
        // attached to an activity.
        val url = arguments?.getString("extra_legal_terms")
        if(url != null && activity != null) {
            LinkOpener.openUrl(this, url)
        }
    }

    open fun startButton1Intent(){
        // buildArgs does not write this intent key, so callers must add it to the bundle
        // themselves; with no intent, the click does nothing.
        val intent = arguments?.getParcelable<Intent>("extra_button1_intent")
        if(intent != null){
            startActivity(intent)
        }
    }

    open fun startButton2Intent(){
        // Same as the first button, using the second intent key.
        val intent = arguments?.getParcelable<Intent>("extra_button2_intent")
        if(intent != null){
            startActivity(intent)
        }
    }

    companion object Args {
        /**
         * The defaults of null, 0 and false match what the lazy readers treat as absent, so any
         * omitted argument reads back as not set.
         */
        fun buildArgs(
            title: String? = null,
            subtitle: String? = null,
            footer: String? = null,
            button1Text: String? = null,
            button2Text: String? = null,
            anim: Int = 0,
            imageRes: Int = 0,
            image: String? = null,
            legalTerms: String? = null,
            checkbox: String? = null,
            contrastTheme: Boolean = false,
            hasLogout: Boolean = false
        ): Bundle =
            Bundle().putArg("extra_title", title)
                .putArg("extra_subtitle", subtitle)
                .putArg("extra_legal_terms", legalTerms)
                .putArg("extra_checkbox", checkbox)
                .putArg("extra_footer", footer)
                .putArg("extra_button1_text", button1Text)
                .putArg("extra_button2_text", button2Text)
                .putArg("extra_anim", anim)
                .putArg("extra_image_res", imageRes)
                .putArg("extra_image", image)
                .putFlag("extra_contrast_theme", contrastTheme)
                .putFlag("extra_has_logout", hasLogout)
    }
}

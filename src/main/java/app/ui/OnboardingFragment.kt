/*
 * Base onboarding screen that reads an AuthType and an optional Serializable from its arguments.
 * It fills a shared layout with the image, title, text and two buttons that the AuthType
 * describes. Callers build the arguments with Args.buildArgs or createFragment, which store them
 * under the keys the lazy properties read. Button titles are resolved in onCreate and views are
 * bound in createView. Valid input runs primaryFallback and cancel runs secondaryFallback;
 * subclasses change the behaviour by overriding these, the actions they call, or
 * isScrollingDisabled.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import java.io.Serializable

abstract class OnboardingFragment : FormFragment() {

    /**
     * This is null when arguments are missing or hold another type under this key, because of the
     * safe cast.
     */
    val screenData: AuthType? by lazy { arguments?.getSerializable("SCREEN_EXTRA") as? AuthType }
    val extraData: Serializable? by lazy { arguments?.getSerializable("DATA_EXTRA") }

    override val layoutId = R.layout.re_fragment_onboarding

    protected var imageView: ImageView? = null
    protected var titleView: TextView? = null
        private set
    protected var textView: TextView? = null
        private set
    var primaryButton: ButtonItem2? = null
        protected set
    protected var secondaryButton: ButtonItem2? = null
        private set

    /**
     * Both label layouts switch on AppConfig.isOnboardingStyle.
     */
    override fun getConfirmLabelRes() = if (AppConfig.isOnboardingStyle) R.layout.re_element_formitem_onboarding_button_validate else R.layout.re_element_formitem_button_validate
    override fun getCancelLabelRes() = if (AppConfig.isOnboardingStyle) R.layout.re_element_formitem_onboarding_button_cancel else R.layout.re_element_formitem_button_cancel

    protected open val buttonAction: (() -> Unit)? = null

    private var onSecondaryAction: (() -> Unit)? = null

    /**
     * Defaults to running getPrimaryAction. Because invoke returns Unit, any non-null fallback
     * counts as handled in onInputsValid.
     */
    protected open val primaryFallback: (() -> Unit)? = { getPrimaryAction()?.invoke() }

    /**
     * Runs the secondary action if there is one, then finishes the host activity.
     */
    protected open val secondaryFallback: (() -> Unit)? = {
        getSecondaryAction()?.invoke()
        activity?.finish()
    }

    open fun getPrimaryAction(): (() -> Unit)? = buttonAction

    open fun getSecondaryAction(): (() -> Unit)? = onSecondaryAction

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and well before createView inflates the layout,
        // so the views pick it up.
        activity?.setTheme(R.style.Re_AppTheme)
        super.onCreate(savedInstanceState)

        // Both titles are null when screenData is null.
        val (primary, secondary) = addValidateCancelButtons(
                screenData?.validateButtonTitle?.invoke(),
                screenData?.cancelButtonTitle?.invoke()
        )

        primaryButton = primary
        secondaryButton = secondary
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            super.createView(inflater, container, savedInstanceState).apply {

                screenData?.title?.let { title ->
                    activity?.let { AccessibilityUtils.setTitle(it, title()) }
                }

                imageView = findViewById(R.id.image)
                ifNotNull(imageView, screenData?.imageRes) { image, resource ->
                    image.setImageDrawable(DrawableProvider(this@OnboardingFragment.context).getDrawable(resource))
                }

                titleView = findViewById(R.id.title)
                // screenData.title is a function, and it is invoked again here after being used
                // for the accessibility title.
                titleView?.bindText(screenData?.title?.invoke())

                textView = findViewById(R.id.text)
                textView?.bindText(screenData?.text?.invoke())

                if (!isScrollingDisabled) {
                    findViewById<ScrollView>(R.id.holder_SV)?.run {
                        // Posted so the scroll runs after layout, when the content height is
                        // known; it scrolls to the bottom.
                        post {
                            fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
            }


    override fun onInputsInvalid(errors: List<Validator>) {
    }

    override fun onInputsValid() {
        // The run block only runs when primaryFallback is null. In that case the host gets
        // RESULT_OK and this fragment is removed.
        primaryFallback?.invoke() ?: run {
            activity?.setResult(Activity.RESULT_OK)
            FragmentUtils.removeFragment(this)
        }
    }

    override fun closeFragment() {
        // Works like onInputsValid, but sets RESULT_CANCELED when secondaryFallback is null.
        secondaryFallback?.invoke() ?: run {
            activity?.setResult(Activity.RESULT_CANCELED)
            FragmentUtils.removeFragment(this)
        }
    }


    protected open val isScrollingDisabled: Boolean
        get() = false

    companion object Args {

        /**
         * Instantiates the AuthType's own fragmentClass, so one AuthType picks both the subclass
         * and its data.
         */
        fun createFragment(screenData: AuthType, extra: Serializable? = null) = newInstance(screenData.fragmentClass, buildArgs(screenData, extra))

        fun buildArgs(screenData: AuthType, extra: Serializable? = null): Bundle {
            val bundle = Bundle()
            bundle.withSerializable("SCREEN_EXTRA", screenData)
            bundle.withSerializable("DATA_EXTRA", extra)
            return bundle
        }
    }
}

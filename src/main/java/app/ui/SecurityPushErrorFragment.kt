/*
 * Shows a full-screen error with a title and two buttons. create puts the error and both strings
 * into the arguments, and sets the primary action and button-text provider directly on the new
 * instance. onViewCreated fills in the title and wires the buttons only when the holder has
 * exactly two children. The first child finishes the activity, and it is hidden while mobile
 * confirmation is forced. The second child runs the primary action and then pops the screen.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

open class SecurityPushErrorFragment : ScreenFragment() {
    companion object {
        fun create(
                className: Class<out SecurityPushErrorFragment>,
                title: String,
                error: ErrorResult,
                primaryAction: (ErrorResult) -> Unit,
                secondaryTextProvider: ((ErrorResult) -> String)?,
                secondaryTitle: String? = Res.string(2131887632)
        ): ScreenFragment = app.ui.newInstance(
                className,
                ScreenFragment.createArgs(error)
                        .withString("SECURITY_PUSH_TITLE_EXTRA", title)
                        .withString("SECURITY_PUSH_ERROR_SECONDARY_ACTION_TITLE_EXTRA", secondaryTitle)
        ).apply {
            // These lambdas are held as properties, because the arguments bundle carries only the
            // error and the two strings.
            this.primaryAction = primaryAction
            this.secondaryTextProvider = secondaryTextProvider
        }
    }

    override fun getLayoutResource(): Int = com.cic_prod.epasal.R.layout.re_fragment_security_push_error_fullscreen

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        view?.findViewById<TextView>(androidx.loader.R.id.title)?.let { titleView ->
            titleView.text = arguments?.getString("SECURITY_PUSH_TITLE_EXTRA")
        }
        // Any layout whose holder does not have exactly two children leaves its buttons untouched.
        view?.findViewById<ViewGroup>(com.cic_prod.epasal.R.id.button_holder)?.takeIf { it.childCount == 2 }?.let { buttonHolder ->
            val secondaryButton = buttonHolder.getChildAt(0) as? Button
            secondaryButton?.let { button ->
                button.setOptionalText(arguments?.getString("SECURITY_PUSH_ERROR_SECONDARY_ACTION_TITLE_EXTRA"))
                button.setVisible(!MobileConfirmationManager().isMobileConfirmationForced())
                button.setOnClickListener { finishActivity() }
            }
            (buttonHolder.getChildAt(1) as? Button)?.let { button ->
                button.text = secondaryTextProvider?.invoke(error) ?: Res.string(2131887639)
                // Uses the provider's text for the second button, or a fixed string when no
                // provider was given.
                button.setOnClickListener { onPrimaryAction() }
            }
        }
    }

    /**
     * Runs the primary action, if one is set, before leaving the screen. Subclasses may override
     * this.
     */
    open fun onPrimaryAction() {
        primaryAction?.invoke(error)
        popScreen()
    }

    open fun finishActivity() {
        activity?.finish()
    }
}

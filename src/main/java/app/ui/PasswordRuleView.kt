package app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView

/**
 * A form element for a single password requirement rule, displayed as an icon and description.
 *
 * This view encapsulates the UI for a rule in the password creation screen. It's responsible for
 * both inflating its layout and providing a method to update its visual state (valid or invalid)
 * based on whether a given password string meets its specific validation criteria.
 *
 * @param defaultIconRes The drawable resource for the icon when the rule is not met.
 * @param activeIconRes The drawable resource for the icon when the rule is met.
 * @param description The text describing the password rule; without it the short layout is used.
 * @param validator A lambda that contains the logic to validate the password string.
 */


class PasswordRuleView(
    val defaultIconRes: Int,
    val activeIconRes: Int,
    var description : String? = null,
    val validator: (String) -> Boolean
) : FormItem2(if(description.isNullOrEmpty()){
/**
 * A null or empty text selects the short layout.
 */
R.layout.re_element_change_password_rule_short} else {
    R.layout.re_element_change_password_rule}) {

    // Both views stay null until inflate. isValid works without them, but applyState changes
    // nothing before inflation.
    private var descriptionView: BadTextView? = null
    private var illustrationView: ImageView? = null

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)
        descriptionView = view.findViewById(R.id.descriptionId)
        illustrationView = view.findViewById(R.id.illustrationId)

        descriptionView?.let { ViewUtils.setText(it,description) }
        illustrationView?.setImageResource(defaultIconRes)

        // The rule row is drawn without a divider.
        isDividerVisible = false
        return view
    }

    /**
     * Checks if the given password satisfies this specific rule.
     * @param password The password string to validate.
     * @return `true` if the password is valid, `false` otherwise.
     */
    fun isValid(password: String): Boolean {
        // An empty password always fails, and the validator is never called for it.
        if(password.isEmpty() ) return false else
        return validator(password)
    }

    /**
     * Updates the view's appearance (icon and text color) based on the validity of the password.
     * @param password The current password text.
     */
    fun applyState(password: String) {
        // When the rule is met, the text takes an app-context color that depends on the
        // young-contract check. Otherwise it goes back to the view's default color.
        descriptionView?.setTextColor(
            if (isValid(password)) ContextCompat.getColorStateList(
                AccountRepository.appContext(),
                if(FeatureChecks.isYoungContract()){ 2131100548 }
                else{2131100547}

            )
            else descriptionView?.defaultTextColor
        )

         // The icon follows the same check: activeIconRes when met, defaultIconRes otherwise.
         illustrationView?.setImageResource(
            if (isValid(password)) activeIconRes else defaultIconRes
        )
    }
}

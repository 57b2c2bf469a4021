/*
 * Inflates a login row showing the user's name and id. When a click listener is supplied, the
 * whole row becomes a labelled switch-user target with a visible switch icon. The public fields
 * are read only while inflate runs, so changing them later does not update a view that is already
 * inflated.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView

class LoginUserFormItem(
    @JvmField var userName: String,
    @JvmField var userId: String,
    @JvmField var userClickListener: View.OnClickListener?,
) : FormItem2(R.layout.re_element_login_form_user) {

    /**
     * This is only set when userClickListener is non-null. Reading it otherwise throws.
     */
    lateinit var container: ViewGroup

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)

        if (userClickListener != null) {
            container = view.findViewById(R.id.root)
            container.setOnClickListener(userClickListener)
            AccessibilityUtils.setLabel(
                container,
                null,
                getString(R.string.switch_user_screen_reader_description)
            )
            // Focusability is added only when the feature flag is on; otherwise the row gets just
            // the click listener and the accessibility label.
            if (FeatureFlags.isEnabled()) {
                container.isFocusable = true
                container.isFocusableInTouchMode = true
            }

            view.findViewById<ImageView?>(R.id.switch_user)?.apply {
                visibility = View.VISIBLE
            }
        }

        view.findViewById<BadTextView>(R.id.user_name).apply {
            ViewUtils.setText(this, userName)
            setContentDescriptionUsingText(context.getString(R.string.user_name_screen_reader_description))
        }
        // The id view gets its label through a separate content-description method from the one
        // the name uses, and the label is applied before the text.
        view.findViewById<BadTextView>(R.id.user_id).apply {
            setContentDescriptionLabelForObfuscatedText(
                getString(R.string.label_favorites_pi_account_or_smart_id_code)
            )
            ViewUtils.setText(this, userId)
        }

        return view
    }
}

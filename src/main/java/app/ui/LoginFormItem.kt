/*
 * A login text-field form item whose input type is set once at construction, numeric or plain
 * login according to app config, and which can show a switch-user button.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cic_prod.epasal.R

class LoginFormItem(initialText: String?, var showSwitchUser: Boolean, var onSwitchUser: () -> Unit) : FormItem(
    R.layout.re_element_login_form_textinput,
    initialText = initialText,
    iconId = R.drawable.re_ic_profile,
    inputType = if (AppConfig.isNumericLoginEnabled()) TextFieldItem.InputType.NUMERIC_LOGIN else TextFieldItem.InputType.LOGIN
) {
    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.inflate(inflater, parent)
        // showSwitchUser is read only at inflation, so later changes do not affect a view that
        // already exists; a layout without switch_user is left as it is.
        if (showSwitchUser) {
            view.findViewById<ImageView>(R.id.switch_user)?.apply {
                visibility = View.VISIBLE
                // The lambda reads onSwitchUser when it is clicked, so a replaced callback takes
                // effect without inflating again.
                setOnClickListener { onSwitchUser() }
            }
        }

        return view
    }

}

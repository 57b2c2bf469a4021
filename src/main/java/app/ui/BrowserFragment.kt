package app.ui

import com.cic_prod.epasal.R

/**
 * Password step of the identification: the user chosen in the previous step types the password
 * and the login is sent with it (and with the code already received, if any).
 */
class BrowserFragment : CommonIdentificationFragment() {

    private var passwordItem: FormItem? = null

    private val otp: String? by lazy { arguments?.getString("EXTRA_OTP") }

    override fun showLoginView() {
        passwordItem = addElement(
                FormItem(
                        hint = Res.string(R.string.re_password_current),
                        inputType = if (AppConfig.isNumericLoginEnabled()) TextFieldItem.InputType.NUMERIC_PASSWORD else TextFieldItem.InputType.PASSWORD
                )
        ).apply {
            rules.add(NotEmptyValidator(Res.string(2131888000)))
        }
        addValidateCancelButtons(Res.string(2131887633))
    }

    override fun load() {
        val password = passwordItem?.value() ?: return
        startLogin(otp, user.type ?: Account.Type.DEFAULT, AuthMethod2.PASSWORD, password)
    }
}

package app.ui

import com.cic_prod.epasal.R

/**
 * Password form of the identification: under the identifier field (new user) or the chosen saved
 * user, the password is typed and the login is sent with it (and with the code already received,
 * if any).
 */
class PasswordLoginFragment : CommonIdentificationFragment() {

    private var passwordItem: FormItem? = null

    private val otp: String? by lazy { arguments?.getString("EXTRA_OTP") }

    override fun showLoginView() {
        super.showLoginView()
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

    override fun typedPassword(): String? = passwordItem?.value()

    override fun load() {
        val password = passwordItem?.value() ?: return
        startLogin(otp, user.type ?: Account.Type.DEFAULT, AuthMethod2.PASSWORD, password)
    }
}

package app.ui

import android.app.Activity
import android.content.Intent
import com.cic_prod.epasal.R

/**
 * PIN code step of ProcessActivity: the code typed confirms the operation, or rejects it when the
 * user chose to reject; the result screen follows and the activity returns OK. In the login flow
 * the code identifies the user who just logged in with the password, and the activity returns
 * the login's outcome.
 */
class SecurityFormFragment : FormFragment() {

    /** ProcessActivity hands the operation over in its intent's extras; its fragment arguments hold only the process. */
    private val extras: android.os.Bundle? get() = activity?.intent?.extras
    private val transaction: Transaction? by lazy { extras?.getSerializable("EXTRA_TRANSACTION") as? Transaction }
    private val isTransactionConfirmed: Boolean by lazy { extras?.getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED") == true }
    private val uniqueId: String? by lazy { extras?.getString("EXTRA_UNIQUE_ID") }
    private val securingRequestResult: SecuringRequestResult? by lazy { extras?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult }
    private val transactionProcess: OpenMode? by lazy { arguments?.getSerializable("EXTRA_TRANSACTION_PROCESS") as? OpenMode }
    private val channel: ValidationChannel? by lazy { extras?.getSerializable("EXTRA_CHANNEL") as? ValidationChannel }

    private var form: PasswordInput? = null

    /** A refused code clears the field so the user can type it again. */
    private val handler by lazy {
        object : EventDispatcher3(ErrorHandlerImpl(this) { form?.resetValue(null) }, FragmentRequestStateHandler(this)) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                val result = (event.response as? TransactionResponse)?.cancelTransactionResult
                startActivity(ResultActivity.ActivityLauncher.createIntent(
                        context = context,
                        source = "",
                        title = getString(R.string.re_transaction_success),
                        message = null,
                        fragmentClass = ConfirmationFragment2::class.java,
                        fragmentArgs = ConfirmationFragment2.ArgsBuilder.buildArgs(transaction, isTransactionConfirmed, uniqueId,
                                result?.isBlocked == true, result?.appRedirectUrl)))
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    /** The login's next workflows go back to the identification screen. */
    private val loginHandler by lazy {
        object : EventDispatcher3(ErrorHandlerImpl(this) { form?.resetValue(null) }, FragmentRequestStateHandler(this)) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_LOGIN_RESPONSE", event.response as? StartupState))
                activity?.finish()
            }
        }
    }

    override val layoutId: Int = R.layout.re_fragment_security_form_layout

    override fun onPause() {
        super.onPause()
        // The typed code never stays on screen in the background.
        form?.resetValue(null)
    }

    override fun onViewReady() {
        clearElements()
        addElement(SecurityHeaderModel(ThemeAttributeReader(requireContext()).getDrawable(118),
                FragmentUtils.getStringSafe(this, R.string.pin_code_text), transaction?.transactionLabel))
        val input = addElement(PasswordInput(title = FragmentUtils.getStringSafe(this, R.string.pin_code_title)))
        form = input
        input.setPrimaryButton(addValidateCancelButtons(FragmentUtils.getStringSafe(this, R.string.pin_code_title), null).first)
    }

    override fun validateInputs() {
        if (form?.isValid() == true) super.validateInputs()
    }

    override fun onInputsValid() {
        val pinCode = form?.currentValue() ?: return
        if (transactionProcess == OpenMode.LOGIN) return loginWithPin(pinCode)
        RequestExecutor.subscribe(MobileConfirmationManager().validateTransaction(isTransactionConfirmed, transaction, pinCode,
                securingRequestResult, uniqueId ?: AuthHelper.getCurrentUniqueId().orEmpty(), channel, transactionProcess, AuthMethod2.PINCODE), handler)
    }

    /** Identifies the user with [pinCode] (the session is already open), then runs the post-login steps. */
    private fun loginWithPin(pinCode: String) {
        val repository = LoginRepository()
        val savedUserId = uniqueId ?: AuthHelper.getCurrentUniqueId().orEmpty()
        @Suppress("UNCHECKED_CAST")
        val ide = repository.ide(userId = Labels.currentUser()?.id ?: savedUserId, password = pinCode, authMode = AuthMode.PINCODE,
                savedUserId = savedUserId, shouldInitSession = false).observable as Observable<AuthResult>
        @Suppress("UNCHECKED_CAST")
        RequestExecutor.subscribe(ReactiveRequest(observable = ide.flatMap {
            if (it is AuthSuccess) repository.getPostLoginResponseStream(null).observable as Observable<AuthResult> else Observable.just(it)
        }), loginHandler)
    }

    override fun onInputsInvalid(invalid: List<Validator>) {}

    override fun closeFragment() {
        FragmentUtils.getAppCompatActivity(this)?.onBackPressed()
    }
}

/*
 * On a successful login response, clears the form's elements and starts the PIN change through
 * SecurityProcessActivity. It passes no PIN value, the fragment's action and the stored pinCode.
 */
package app.ui

class PinCodeSubmitHandler(
    private val fragment: PinCodeFormFragment2,
    private val pinCode: String,
    loginHandler: ContactRepository,
    errorHandler: ErrorHandler
) :EventDispatcher3(loginHandler,errorHandler) {
    override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
        fragment.clearElements()
        SecurityProcessActivity.startPinCodeChange(fragment,
            PinCodeFragment.Args.buildArgs(null, fragment.pinCodeAction, pinCode))
    }
}

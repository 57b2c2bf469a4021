/*
 * Shows a full-screen loader while it sends a PIN change or reset request, which starts from
 * onCreate. The result goes to an EventDispatcher3. Its success handler opens a confirmation
 * screen, tracks the session and closes the host activity.
 */
package app.ui

import android.os.Bundle

class PinCodeFragment : DetailFragment() {

    override val layoutId = R.layout.re_fragment_loading_fullscreen

    /**
     * Arguments are read lazily, so they are only looked up on first use in startRequest.
     */
    private val pinCodeAction: PinCodeAction? by lazy { arguments?.getSerializable("EXTRA_PIN_CODE_ACTION") as PinCodeAction? }
    private val pinCode: String? by lazy { arguments?.getString("EXTRA_PIN_CODE") }
    private val oldPinCode: String? by lazy { arguments?.getString("EXTRA_OLD_PIN_CODE") }
    private val uniqueId: String? by lazy { arguments?.getSerializable("EXTRA_UNIQUE_ID") as String? }


    /**
     * The lambda given to ErrorHandlerImpl finishes the host activity.
     */
    private val helper by lazy {
        object : EventDispatcher3(
                ErrorHandlerImpl(this) {
                    activity?.finish()
                },
                FragmentRequestStateHandler(this),
        ) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {

                val intent = ConfirmActivity.createIntent(requireContext(), "", getString(R.string.confirm_pin_title_success), getString(R.string.confirm_pin_text_success),
                        getString(R.string.done))

                Analytics.trackUserSession(pinCodeAction)
                // The confirmation screen starts before finish, so it opens as this activity
                // closes.
                startActivity(intent)
                activity?.finish()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startRequest()
    }

    private fun startRequest() {

        // Any action other than CHANGE_PIN_CODE, including null, sends a reset with the unique id.
        if (pinCodeAction == PinCodeAction.CHANGE_PIN_CODE) {

            RequestExecutor.subscribe(MobileConfirmationManager().changePinCode(oldPinCode, pinCode), helper)

        } else {

            RequestExecutor.subscribe(MobileConfirmationManager().resetPinCode(pinCode, uniqueId), helper)
        }
    }

    companion object Args {

        fun create(args: Bundle?) = newInstance(PinCodeFragment::class.java, args)

        /**
         * The action and the unique id are stored as Serializable, which matches how they are read
         * back.
         */
        fun buildArgs(oldPinCode: String? = null, action: PinCodeAction?, uniqueId: String?) =
                Bundle().withString("EXTRA_OLD_PIN_CODE", oldPinCode)
                        .withSerializable("EXTRA_PIN_CODE_ACTION", action)
                        .withSerializable("EXTRA_UNIQUE_ID", uniqueId)
    }
}

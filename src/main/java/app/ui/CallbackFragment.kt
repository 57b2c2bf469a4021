/*
 * Builds and sends a callback request form. onCreate asks for the schedule stream, and
 * ResponseHandler passes the returned WebCallback to populateOptions. populateOptions adds the
 * headers, a phone field prefilled with the masked saved number, an embedded TimeSlotFragment and
 * the submit buttons. The time-slot listener, the phone watcher and the contact repository
 * callback all call updateSubmitButton, which reads the shared selection fields. When the form is
 * valid, sendSelection sends the request, and ConfirmHandler then saves the phone number, opens
 * the confirmation screen and finishes the activity.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils

@ScreenMeta(titleRes = R.string.screen_callback, subtitleRes = R.string.screen_callback_subtitle, buttonRes = R.string.screen_callback_section)
class CallbackFragment : FormFragment() {

    override var primaryConfig: TextFieldItem.TextFieldConfig = secondaryConfig

    private var submitButton: ButtonItem2? = null
    private var phoneInput: PhoneInputItem? = null
    private var selectedDay: WebCallbackDay? = null
    private var selectedSlot: WebCallbackSchedule? = null
    private var callbackData: WebCallback? = null
    /**
     * Lazy because arguments are set after construction, so a plain initializer would read null.
     * Both keys are the ones CallbackScreen.createIntent writes.
     */
    private val extraMessage by lazy { arguments?.getString("EXTRA_MESSAGE") }
    private val extraOrigin by lazy { arguments?.getString("EXTRA_ORIGIN") }

    val isFormEnabled: Boolean = true

    override fun onInputsValid() {
        sendSelection()
    }

    override fun onInputsInvalid(validators: List<Validator>) {

    }

    private fun populateOptions(webCallback: WebCallback) {
        callbackData = webCallback

        val mandatory = getString(R.string.mandatory_tag)
        addElement(SectionHeaderItem(mandatory))
        val contactDetails = getString(R.string.contact_details)
        addElement(SectionTitleItem(contactDetails))

        phoneInput = PhoneInputItem(getString(R.string.hint_phone))

        phoneInput?.apply {

            bindListeners.add { view ->
                val self = this
                (self as PhoneInputItem).findEditText()?.let {
                    // While the field holds the masked number, focusing it selects all the text,
                    // so typing replaces the number as a whole.
                    it.setSelectAllOnFocus(phoneInput?.value?.isObfuscated() == true)
                }
                self.addWatcher(object : EditTextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        // Any edit that leaves a '*' in the text empties the field, so a masked
                        // number can't be partly edited. clear() runs this watcher again with
                        // empty text, which then does nothing more.
                        if (editable.isObfuscated()) editable.clear()
                        (self as PhoneInputItem).findEditText()?.setSelectAllOnFocus(false)
                        updateSubmitButton()
                    }
                })
            }
        }

        // Only the masked form is shown; pickPhoneNumber maps it back to the real number on
        // submit.
        phoneInput?.value = if (savedPhoneNumber() != null) Account.obfuscate(savedPhoneNumber()) else null
        phoneInput?.let { pi -> addElement(pi) }

        addElement(FragmentHolderView(this, TimeSlotFragment.create(webCallback, timeSlotListener)))
        submitButton = addValidateCancelButtons(getString(R.string.button_submit)).first
        updateSubmitButton()

    }

    private val timeSlotListener = object : TimeSlotListener {
        // time is null when only a day was tapped, so a non-immediate day keeps the button off
        // until a slot arrives.
        override fun onTimeSlotSelected(day: WebCallbackDay, time: WebCallbackSchedule?) {
            selectedDay = day
            selectedSlot = time
            updateSubmitButton()
        }
    }

    // forced keeps the button disabled, e.g. while the request is being sent
    private fun updateSubmitButton(forced: Boolean = false) {
        submitButton?.apply {
            // For example, an immediate day with no slot and a 10-character number gives true. A
            // non-immediate day with no slot gives false whatever the number.
            isEnabled =
                    selectedDay != null &&
                            ((selectedDay?.isImmediate() == true) || selectedSlot != null) &&
                            (phoneInput?.value?.length ?: 0).let { length ->
                                // accepted phone numbers have 9 or 10 characters
                                (9 <= length && length < 11) && !forced
                            }
        }
    }

    private fun savedPhoneNumber() = LoginRepository().authenticatedUser?.phoneNumber

    /**
     * Does nothing when phone is null or no user is authenticated; otherwise it overwrites and
     * persists the user's number.
     */
    private fun storePhoneNumber(phone: String?) {
        LoginRepository().authenticatedUser?.apply {
            phone?.let {
                phoneNumber = it
                LoginRepository().saveAuthenticatedUser(this)
            }
        }
    }

    private fun pickPhoneNumber(phone: String?) =
            if (!TextUtils.isEmpty(savedPhoneNumber()) && (savedPhoneNumber() == phone || Account.obfuscate(savedPhoneNumber()) == phone)) savedPhoneNumber() else phone

    private val enrolmentFetcher = EnrolmentFetcher(this, {
        submitRequest()
    })

    private val errorHandler = ErrorHandler(this)
    /**
     * Returns true when the response allows no phone callback, or offers neither an immediate
     * callback nor any day.
     */
    private val pagingLoader = PagingLoader(this, { _, fx ->

        (fx.response as WebCallbackResponse).let { response ->
            response.webCallback.let { callback ->
                callback.callbackModesAllowed.canPhone == false ||
                        ((callback.isImmediateCallbackAllowed == false) && callback.days.isEmpty())
            }
        }
    })
    /**
     * Properties initialize in declaration order, so this line must stay below the three helpers
     * it takes, or it would receive null.
     */
    private val responseHandler = ResponseHandler(this, enrolmentFetcher, errorHandler, pagingLoader )

    class ResponseHandler(private val fragment: CallbackFragment, fetcher: EnrolmentFetcher, errors: ErrorHandler, loader: PagingLoader) :
            EventDispatcher3(fetcher, errors, loader) {
        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            (event.response as WebCallbackResponse).let { response ->
                fragment.populateOptions(response.webCallback)
            }
        }
    }

    private val contactRepository = ContactRepository(this) {
        updateSubmitButton()
    }
    private val childFragmentHost = ChildFragmentHost(this)
    /**
     * Same ordering rule: contactRepository and childFragmentHost must be declared above this
     * line.
     */
    private val confirmHandler = ConfirmHandler(this, contactRepository, childFragmentHost)

    class ConfirmHandler(private val fragment: CallbackFragment, repository: ContactRepository, host: ChildFragmentHost) :
            EventDispatcher3(repository, host) {
        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            fragment.apply {
                storePhoneNumber(pickPhoneNumber(phoneInput?.value))
            }

            val returnMessage = (event.response as ResponseWrapper<*>).returnMessage
            fragment.startActivity(
                    ConfirmActivity.ExtrasBuilder.createIntent(
                            context = fragment.requireContext(),
                            title = returnMessage ?: "",
                            analytics = {
                                AnalyticsTracker.trackPageBySpaceRes(
                                        R.string.screen_callback_confirmed,
                                        R.string.screen_callback_section,
                                        R.string.screen_callback_subtitle

                                )
                            }
                    )
            )
            // Finishing the host activity closes the form once the confirmation screen is started.
            fragment.activity?.finish()
        }
    }

    private fun submitRequest() {
        StreamCache.subscribe(
                ScheduleRequests().createScheduleStream(extraOrigin),
                responseHandler)
    }

    private fun sendSelection() {
        updateSubmitButton(true)

        val phone = pickPhoneNumber(phoneInput?.value)
        // Nothing is sent when no phone number is available. selectedSlot may be null for an
        // immediate callback.
        phone?.let {
            StreamCache.subscribe(
                    ScheduleRequests().createRequestStream(extraOrigin, it, selectedSlot, extraMessage),
                    confirmHandler
            )
        }

        AnalyticsTracker.trackEventRes(R.string.analytics_category_callback, R.string.analytics_action_button_click, R.string.analytics_label_submit_callback, R.string.screen_callback_completed, R.string.screen_callback_section_submit, R.string.screen_callback_subtitle_submit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form stays empty until this first schedule response reaches populateOptions.
        submitRequest()
    }

}

/** True for a value masked by [Account.obfuscate]; a typed phone number never holds '*'. */
private fun CharSequence.isObfuscated(): Boolean = contains('*')

package app.ui

import android.os.Bundle
import com.cic_prod.epasal.R

/**
 * First step of the device enrolment: runs the enrolment check (kept in the stream cache for the
 * steps that follow), then shows the user's other enrolled devices (read-only once this phone is
 * enrolled) or, with none, the device-name form.
 */
class EnrolmentFragment2 : DetailFragment() {

    override val layoutId: Int = R.layout.re_fragment_loading_fullscreen

    private val handler by lazy {
        object : EventDispatcher3(ErrorHandlerImpl(this) { activity?.finish() }, FragmentRequestStateHandler(this)) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                val status = (event.response as? ApiResponse)?.status ?: EnrolmentStatus()
                val enrolled = status.isEnrolled && !status.isIncompleteEnrolment
                val next = if (enrolled || status.otherEnrolmentsForUser.isNotEmpty())
                    EnrolmentOptionsFragment.newInstance(status.otherEnrolmentsForUser, enrolled, status.pendingDeviceName)
                else
                    DeviceSecurityFormFragment.newInstanceForUser(status.otherEnrolmentsForUser, null, status.pendingDeviceName)
                AccountRepository.navigate(activity, next)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the next step is shown, a recreated activity restores it instead of checking again.
        if (savedInstanceState == null) StreamCache.subscribe(MobileConfirmationManager().checkExistingEnrolment(), handler)
    }
}

/*
 * Runs the enrolment opt-in screen. The first button asks for confirmation when the user is
 * already enrolled, then checks notification permission, then sends an enrolment request. The
 * second button logs a reject event and then either finishes with NOT_ENROLLED or sends the
 * request with enroll=false. The request is built from the EnrollmentConfig in the fragment
 * arguments. EnrolmentCallback ends the flow on success by finishing the host activity with a
 * result code that matches the enroll flag.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import app.ui.EnrollmentConfig.ResultCode
import com.cic_prod.epasal.R

class EnrolmentFragment : OptinFragment() {

    private var enrollmentStarted: Boolean = false

    /**
     * Read lazily from the arguments; when the arguments or the key are missing this is false, and
     * the screen behaves as for a user who is not enrolled.
     */
    private val alreadyEnrolled: Boolean by lazy {
        arguments?.getBoolean("PUSH_ALREADY_ENROLLED_EXTRA") ?: false
    }

    /**
     * Null when the arguments lack a serializable EnrollmentConfig; startEnrolment then sends
     * nothing and the analytics label falls back to the missing-function string.
     */
    private val pushInformation: EnrollmentConfig? by lazy {
        arguments?.getSerializable("PUSH_INFORMATION_EXTRA") as? EnrollmentConfig
    }

    override fun startButton1Intent() {
        // Nothing happens when the fragment has no activity.
        activity?.let { activity ->
            if (alreadyEnrolled) {
                // For an enrolled user, only the dialog's positive button goes on to the
                // permission check; the dialog tag is the activity's hash code.
                DialogFactory.createConfirmDialog(
                    message = FragmentUtils.getStringSafe(this, R.string.push_accept_enrolment_already_enrolled),
                    positiveButtonText = FragmentUtils.getStringSafe(this, R.string.push_accept_enrolment_disable_button_positive),
                    onPositiveButtonClick = { recheckNotificationPermission() }
                ).show(activity.supportFragmentManager, activity.hashCode().toString())
            } else {
                recheckNotificationPermission()
            }
        }
    }

    override fun startButton2Intent() {
        AnalyticsTracker.trackEvent(FragmentUtils.getStringSafe(this, R.string.analytics_category_enrolment),
            FragmentUtils.getStringSafe(this, R.string.analytics_action_reject_enrolment),
            pushInformation?.functionCode ?: ResourceStrings.getString(R.string.activity_routing_function_missing))
        // An enrolled user who declines just closes with NOT_ENROLLED; anyone else still sends a
        // request with enroll=false, and its callback then finishes with NOT_ENROLLED.
        if (alreadyEnrolled) {
            AccountRepository.finishWithStatus(activity, ResultCode.NOT_ENROLLED)
        } else {
            enrollmentStarted = false
            startEnrolment(false)
        }
    }

    private fun startEnrolment(enroll: Boolean) {
        // Only the enrol path logs a start event here, because the decline path logs its own event
        // before calling this method.
        if (enroll) {
            AnalyticsTracker.trackEvent(FragmentUtils.getStringSafe(this, R.string.analytics_category_enrolment),
                FragmentUtils.getStringSafe(this, R.string.analytics_action_start_enrolment),
                pushInformation?.functionCode ?: ResourceStrings.getString(R.string.activity_routing_function_missing))
        }
        // If the config is missing or buildRequest returns null, no request is sent and the screen
        // stays open.
        pushInformation?.let { pushInformation ->
            NomoCodeSource().buildRequest(pushInformation, enroll)?.let { request ->
                val callback = EnrolmentCallback(this, enroll, ContactRepository(this), ChildFragmentHost(this))
                // The callback keeps this fragment and the enroll flag, and it ends the flow from
                // onSpecialEvent.
                StreamCache.subscribe(request, callback)
            }
        }
    }

    private fun recheckNotificationPermission() {
        // When a notification permission request is needed, enrolment waits for its result;
        // otherwise enrolment starts at once.
        if (FeatureChecks.shouldRequestNotifications()) {
            activity?.let { requestNotificationPermission(it) }
        } else {
            startEnrolment(true)
        }
    }

    private fun requestNotificationPermission(activity: FragmentActivity) {
        val permissionRequester = PermissionRequester()
        val requestItem = PermissionItem.PostNotificationsItem(activity)
        val permissionResult = permissionRequester.request(activity, requestItem.build())
        // Granted leads to enrolment. A denial that cannot be asked again shows the permission
        // dialog. A denial that can be asked again does nothing, so the user can tap again.
        permissionResult.subscribe { dialogOptions ->
            when {
                dialogOptions.granted -> {
                    startEnrolment(true)
                }
                !dialogOptions.canRequestAgain -> {
                    PermissionDialogs.showPermissionDialog(activity.supportFragmentManager, dialogOptions)
                }
            }
        }
    }

    /**
     * Turns a success event into ENROLLED when enroll was true or NOT_ENROLLED when it was false,
     * and passes the response only if it is a FormResult, otherwise null.
     */
    private class EnrolmentCallback(
        private val owner: EnrolmentFragment,
        private val enrolled: Boolean,
        errorHandler: ErrorHandler2,
        actionHandler: ActionHandler
    ) : EventDispatcher3(errorHandler, actionHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            val resultCode = when (enrolled) {
                true -> ResultCode.ENROLLED
                false -> ResultCode.NOT_ENROLLED
            }
            // owner.activity is null once the fragment has detached.
            AccountRepository.finishWithStatus(owner.activity, resultCode, event.response as? FormResult)
        }
    }
}

/*
 * Turns a successful enrolment event into a confirmation screen. It chooses the title by whether
 * the response reports push enrolment, then formats a message that contains the device name. The
 * message is split around the name into prefix, highlight and suffix extras, the same keys that
 * SecurityDetailFragment reads. After the intent starts, the fragment's activity is finished.
 */
package app.ui

import com.cic_prod.epasal.R

class EnrolmentResultHandler(private val fragment: DeviceEnrolmentFragment, errorHandler: ErrorHandler2, actionHandler: ActionHandler) : EventDispatcher3(errorHandler, actionHandler) {

    override fun onSpecialEvent(id: RequestId, result: SuccessEvent) {
        // True only for a PushEnrollment response whose isEnrolledWithPush is false. Any other
        // response type gives false.
        val pushNotUpdated = ((result.response as? PushEnrollment)?.isEnrolledWithPush == false)

        val title = if(pushNotUpdated) {
            fragment.getStringSafe(R.string.push_notification_updated)
        } else {
            fragment.getStringSafe(R.string.message_remote_notifications_body)
        }

        val messageFormat = fragment.getStringSafe(R.string.message_remote_notifications_enabled)

        val message =
            StringFormatter.of(messageFormat).put("deviceName", fragment.deviceName).build().toString()

        // The continue text is used only during reinforced login when the contract is known to be
        // unsigned. A null config or a signed contract falls back to the finished header.
        val headerMessage = if(FeatureChecks.isInReinforcedLoginProcess()) {
            if(AppSession.config?.isBadContractSigned == false) {
                R.string.preference_devices_otp_explanation_continue
            } else {
                R.string.remote_notification_header_finished
            }
        } else {
            R.string.remote_notification_header_finished
        }

        val footerLink = fragment.getString(headerMessage)

        val intent = BadContractActivity.createIntent(
            fragment.requireContext(),
            title,
            footerLink
        )

        val textToHighlight = fragment.deviceName

        // When there is no device name, none of the subtitle extras are added.
        textToHighlight?.let {
            // For example, the message "Device Pixel enabled" with the name "Pixel" gives index 7,
            // prefix "Device ", highlight "Pixel" and suffix " enabled".
            val index = message.indexOf(it)

            intent.putExtra("EXTRA_SUBTITLE_PREFIX", message.substring(0, index))
            intent.putExtra("EXTRA_SUBTITLE_HIGHLIGHT", it)
            intent.putExtra(
                "EXTRA_SUBTITLE_SUFFIX",
                message.substring(index + it.length, message.length).let { suffix ->
                    val reinforcedFooter = LoginRepository().authenticatedUser?.hasReinforcedLogin() ?: false

                    if (reinforcedFooter) {
                        suffix + StringFormatter.ofResource(R.string.remote_notification_reinforced_footer).put("url", Res.getString(
                            R.string.remote_notification_url)).build().toString()
                    } else {
                        suffix
                    }
                }
            )
        }

        if(MobileConfirmationManager().hasNetworkChanged()) {
            Analytics.ToasterFactory.create(
                title = Res.getString(R.string.change_device_same_user_gprs_title),
                message = Res.getString(R.string.change_device_same_user_gprs_description)
            )
        }

        fragment.startActivity(intent)
        fragment.activity?.finish()
    }
}

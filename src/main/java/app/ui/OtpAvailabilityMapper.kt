/*
 * Maps a result event to a stream holding exactly one success event, adding an action dialog state
 * when the response reports OTP as unavailable. The object is the mapping function itself through
 * delegation, so callers invoke it directly. Error, loading and other non-success events, plus
 * responses without an explicit unavailability flag, all become an empty SuccessEvent.
 */
package app.ui

object OtpAvailabilityMapper: ((ResultEvent) -> Observable<out ResultEvent>) by({ result ->

    if (result is SuccessEvent) {

        val apiResponse = result.response as? ApiResponse
        val enrolmentStatus = apiResponse?.enrolmentStatus

        // True only when isAvailable is explicitly false; a non-ApiResponse, null status or null
        // availability result counts as available.
        val otpUnavailable: Boolean =
            enrolmentStatus?.otpAvailabilityResult?.isAvailable == false

        if (otpUnavailable) {

            val title = ResourceStrings.getString(R.string.activity_create_transaction_phone_to_forfetting_was_not_available_title)
            val message = ResourceStrings.getString(R.string.activity_create_transaction_phone_to_forfetting_was_not_available_message)

            // Stays null when action links are disabled or no link target resolves, leaving the
            // dialog without actions.
            val linkButs: ArrayList<DialogAction>? =
                if (FeatureChecks.hasActionLinks()) {

                    val spidLink =
                        when {

                            FeatureChecks.isBankTellerEnabled() ->
                                SpidLink(
                                    url = LinkScheme.BANK_TELLER.scheme,
                                    type = LinkKind.NATIVE
                                )

                            ResourceStrings.getString(R.string.app_web_site_id).isNotEmpty() ->
                                SpidLink(
                                    url = LinkScheme.APP_WEBSITE.scheme,
                                    type = LinkKind.NATIVE,
                                    parameters = hashMapOf("linkID" to ResourceStrings.getString(R.string.app_web_site_id))
                                )

                            ResourceStrings.getString(R.string.app_server_enrolment_new_tutorial_path).isNotEmpty() ->
                                SpidLink(
                                    url = LinkScheme.BROWSER_IN_APP.scheme + AppSession.rootUrl + ResourceStrings.getString(R.string.app_server_enrolment_new_tutorial_path),
                                    type = LinkKind.NATIVE
                                )

                            else ->
                                null
                        }

                    // Wraps the chosen link in a single go-back action; a null link keeps the list
                    // null.
                    spidLink?.let {
                        arrayListOf(
                            DialogAction(ResourceStrings.getString(R.string.activity_create_transaction_phone_to_forfetting_was_not_available_goBack), it)
                        )
                    }

                } else {

                    null
                }

            val actionDialogState = ActionDialogState(
                title = title,
                message = message,
                actions = linkButs
            )

            // Emits one event carrying the dialog state instead of a bare success.
            Observable.just(SuccessEvent(actionDialogState))

        } else {

            Observable.just(SuccessEvent())
        }

    } else {

        // Non-success events are not passed through; they are replaced by an empty success.
        Observable.just(SuccessEvent())
    }
})

/*
 * When a device lookup succeeds with an enrolled status, runs a securing request and a push token
 * request together and zips their results into one outcome. An unenrolled status yields an
 * AuthError, and other input passes through. The zip looks at the securing result first, then at
 * the push result. It picks the channel: NOTIFICATION when the push step succeeded, and WEBSERVICE
 * as a fallback when sending the notification is optional.
 */
package app.ui

import android.content.Context

internal class EnrollmentCombiner(
    private val parameters: HashMap<String, Any>,
    private val manager: MobileConfirmationManager,
    private val context: Context
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val deviceApiResponse = result.response as ApiResponse
                
                if (deviceApiResponse.status.isEnrolled) {
                    val request = SecuringRequest(parameters)
                    // Both streams deliver on ServiceLocator.getSecondary(), so the zip function
                    // runs on that scheduler.
                    val fetchTokenObs = request.execute()
                        .observeOn(ServiceLocator.getSecondary())
                    
                    val registerPushObs = manager.requestPushToken(context, "SECURITY_IN_APP_PUSH")
                        .observeOn(ServiceLocator.getSecondary())
                    
                    // zip emits only once both streams have produced an item and pairs them in
                    // order; if either ends without an item, no outcome is emitted.
                    Observable.zip(
                        registerPushObs,
                        fetchTokenObs
                    ) { first, last ->
                        when {
                            // A failed securing request wins whatever the push step gave, since
                            // every later branch reads its response.
                            last is AuthError -> last
                            last !is AuthSuccess -> ContactsStartEvent()
                            
                            // If the notification was not sent, an optional one falls back to the
                            // web service channel using the transaction's own id as validation id,
                            // and a mandatory one fails. If it was sent, the ContactsStartEvent
                            // itself is returned.
                            first is ContactsStartEvent -> {
                                val deliveringResult = last.response as SecuringRequestResponse
                                val securingRequestResult = deliveringResult.securingRequestResult
                                
                                if (!securingRequestResult.otpDeliveringResult.delivering.isIsNotificationSent) {
                                    if (securingRequestResult.otpDeliveringResult.delivering.isIsNotificationOptional) {
                                        securingRequestResult.transaction.validationTransactionId = securingRequestResult.transaction.transactionId
                                        return@zip AuthSuccess(SecuringResult(securingRequestResult, ValidationChannel.WEBSERVICE))
                                    } else {
                                        return@zip AuthError(returnMessage = ResourceStrings.getString(2131889555))
                                    }
                                }
                                
                                first
                            }
                            
                            first is AuthError -> {
                                val deliveringResult = last.response as SecuringRequestResponse
                                val securingRequestResult = deliveringResult.securingRequestResult
                                
                                // The push error is kept only when the notification was sent and
                                // the code is 20001. For example, code 20001 with no notification
                                // sent, or any other code, takes the same optional or mandatory
                                // fallback as above.
                                if (!securingRequestResult.otpDeliveringResult.delivering.isIsNotificationSent || first.returnCode != 20001) {
                                    if (securingRequestResult.otpDeliveringResult.delivering.isIsNotificationOptional) {
                                        securingRequestResult.transaction.validationTransactionId = securingRequestResult.transaction.transactionId
                                        return@zip AuthSuccess(SecuringResult(securingRequestResult, ValidationChannel.WEBSERVICE))
                                    } else {
                                        return@zip AuthError(returnMessage = ResourceStrings.getString(2131889555))
                                    }
                                }
                                
                                // For the kept error the manager also shows an error message.
                                manager.showError(2131888122)
                                first
                            }
                            
                            first !is AuthSuccess -> ContactsStartEvent()
                            
                            else -> {
                                val deliveringResult = last.response as SecuringRequestResponse
                                val securingRequestResult = deliveringResult.securingRequestResult
                                // A successful push step must carry a string; it becomes the
                                // validation id for the notification channel.
                                val request = first.response as String
                                
                                securingRequestResult.transaction.validationTransactionId = request
                                
                                AuthSuccess(SecuringResult(securingRequestResult, ValidationChannel.NOTIFICATION))
                            }
                        }
                    }
                } else {
                    Observable.just<AuthResult>(AuthError(returnCode = 2000, returnMessage = ResourceStrings.getString(2131889556)))
                }
            }
            
            else -> Observable.just<AuthResult>(result)
        }
    }
}

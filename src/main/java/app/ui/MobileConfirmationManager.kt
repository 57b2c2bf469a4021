package app.ui

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.cic_prod.epasal.R
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit

/**
 * Mobile confirmation of transactions: the device enrolment of each user, the per-user flags kept
 * for it, and the messages shown to the user.
 */
class MobileConfirmationManager {

    /** The user must enrol this device before going on. */
    fun isMobileConfirmationForced(): Boolean = AppConfig.isMobileConfirmationForced()

    fun hasMobilePaci(): Boolean = FeatureChecks.hasMobilePaci()

    /** Transactions to confirm exist only for an enrolled current user. */
    fun canFindTransactions(): Boolean = isMobileConfirmationActive() && isEnrolled(AuthHelper.getCurrentUniqueId())

    /** Tells the user with the given message; a failure is logged and reported when asked. */
    @JvmOverloads
    fun showError(messageId: Int, reportCrash: Boolean = false, e: Exception? = null) {
        e?.let { Logger.error("MobileConfirmationManager ${it.message}") }
        if (reportCrash && e != null) {
            CrashReporter.log(e.toString(), LogLevel.ERROR)
        }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(Res.getContext(), Res.getString(messageId), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Asks the device service to deliver the one-time code of [deviceName]'s enrolment by [method];
     * the hidden pairs of the current and backup delivery forms go along. A success whose server
     * key is not a configured one becomes an error.
     */
    fun requestOtpDelivery(
        deviceName: String?,
        method: DeliveringMethod?,
        action: RequestAction?,
        inputHiddenKey: String?,
        inputHiddenValue: String?,
        backupInputHiddenKey: String?,
        backupInputHiddenValue: String?
    ): ReactiveRequest {
        val verifier = ServerKeyHashVerifier(this)
        val request = DeviceRequest(
            deviceName, AuthHelper.getDeviceId(), method, action,
            inputHiddenKey, inputHiddenValue, backupInputHiddenKey, backupInputHiddenValue
        )
        return ReactiveRequest(RequestId(OTP_DELIVERY_STREAM_ID), request.execute().map { verifier(it) })
    }

    /** The device request of [deviceName] with [action] (such as cancelling the delivery), without form fields. */
    /**
     * Enrols this device as [deviceName] with the received [otp] (sent under the field names of
     * [otpDeliveryResult]) and the chosen [pinCode] (sealed with the delivery's server key),
     * through the device request; the enrolment replaces [replacingUser]'s device when one is
     * given. The server seals this device's secret with the public key of a key pair made here
     * and sends it back (the random push); [verifyEnrolment] keeps it.
     */
    fun subscribeToPush(context: Context?, deviceName: String?, otp: String?, pinCode: String?, replacingUser: String?,
                        otpDeliveryResult: OtpDeliveringResult?, deviceByDefault: Boolean?, noRandomPush: Boolean): ReactiveRequest {
        val delivering = otpDeliveryResult?.delivering
        val pushToken = PushProcessor.getPushToken("").orEmpty()
        val request = DeviceRequest(deviceName, AuthHelper.getDeviceId(), delivering?.method, null, delivering?.inputPassword?.key, otp,
                delivering?.inputHidden?.key, delivering?.inputHidden?.value)
        request.addParameter("publicKey", AuthHelper.generateRsaKeyPair())
        request.addParameter("publicKeyHash", AuthHelper.computePublicKeyDigest())
        request.addParameter("pinCode", AuthHelper.encryptForServer(pinCode, otpDeliveryResult?.serverPublicKey, AuthHelper.getDeviceId()))
        request.addParameter("pushToken", pushToken)
        replacingUser?.let { request.addParameter("replacingUser", it) }
        request.addParameter("deviceByDefault", deviceByDefault)
        request.addParameter("noRandomPush", noRandomPush)
        val errorHandler = PushErrorHandler(this, EnrolmentRequest(AuthHelper.getCurrentUniqueId().orEmpty(), pinCode.orEmpty()), pushToken)
        return ReactiveRequest(RequestId("SUBSCRIBE_PUSH_STREAM_ID"), request.execute().map { result ->
            if (result is AuthSuccess) AuthSuccess(PushEnrolmentInfo(EnrolmentStatus(isEnrolled = true),
                    (result.response as OtpDeliveringEnvelope).otpDeliveringResult?.randomPush)) else result
        }.flatMap { errorHandler(it) })
    }

    /** Drops the key pair that waited for the random push of a failed enrolment, so no later push is kept. */
    fun clearRandomPushIssue() = AuthHelper.clearKeyPair()

    /** Whether the active network differs from the one saved at the last check (the saved one is then updated). */
    fun hasNetworkChanged(): Boolean {
        val manager = AccountRepository.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val current = manager.activeNetworkInfo?.typeName
        val saved = PreferenceStore.getObject("LAST_NETWORK_TYPE", TypeToken.get(String::class.java), null)
        PreferenceStore.putObject("LAST_NETWORK_TYPE", current)
        return saved != null && saved != current
    }

    fun buildRequest(deviceName: String?, deliveringMethod: DeliveringMethod?, action: RequestAction?): ReactiveRequest =
        requestOtpDelivery(deviceName, deliveringMethod, action, null, null, null, null)

    /**
     * Asks the server for the current user's existing enrolment on this device; a success carries
     * the [ApiResponse] with the enrolment status (and the user's other enrolled devices).
     */
    fun checkExistingEnrolment(): ReactiveRequest {
        val uniqueId = AuthHelper.getCurrentUniqueId()
        val request = EnrolmentCheckRequest(AuthHelper.getDeviceId(), AuthHelper.getAleaKey(uniqueId))
        return ReactiveRequest(RequestId(CHECK_EXISTING_ENROLMENT_STREAM_ID), request.toObservable())
    }

    /**
     * The dialog to show in the feed when this device's enrolment reports that no code can be
     * delivered (see [OtpAvailabilityMapper]); an empty success otherwise or without the module.
     */
    fun securityDialogStream(): Observable<ResultEvent> = if (isMobileConfirmationActive())
        checkExistingEnrolment().observable.flatMap<ResultEvent> { OtpAvailabilityMapper(it) }
    else
        Observable.just(SuccessEvent())

    /**
     * Asks the server whether this device is enrolled for the current user; a success carries the
     * [TutorialEligibility]: the tutorial is for a user not enrolled yet, who is eligible unless
     * no code can be delivered to him; existsEnrolment is the server's enrolment status.
     */
    fun checkEnrolment(): ReactiveRequest =
        ReactiveRequest(RequestId(CHECK_ENROLMENT_STREAM_ID), enrolmentCheck().map { result ->
            if (result is AuthSuccess) {
                val status = (result.response as ApiResponse).status
                AuthSuccess(TutorialEligibility(!status.isEnrolled, status.otpAvailabilityResult?.isAvailable != false, status))
            } else {
                result
            }
        })

    /** The server's answer ([ApiResponse]) on this device's enrolment for the current user. */
    private fun enrolmentCheck(): Observable<AuthResult> {
        val random = AuthHelper.getAleaKey(AuthHelper.getCurrentUniqueId())
        return Observable.just<AuthResult>(AuthSuccess(random)).flatMap { EnrolmentChecker(it) }
    }

    /**
     * Checks the current user's enrolment and, when the push token the server holds differs from
     * [pushToken], confirms the enrolment again with it (see [PushTokenRegistrar]). Without a
     * current user there is no enrolment to update.
     */
    fun checkEnrolmentSession(pushToken: String?): Observable<AuthResult> {
        val uniqueId = AuthHelper.getCurrentUniqueId() ?: return Observable.just(AuthSuccess())
        val registrar = PushTokenRegistrar(pushToken, this, uniqueId)
        return enrolmentCheck().flatMap { registrar(it) }
    }

    /**
     * Securing request of a transaction asked by another app ([parameters]): the device must be
     * enrolled (else the result is an error with code 2000); the securing answer is then combined
     * with the push carrying the validation transaction id. Never served from the stream cache.
     */
    fun requestInAppTransaction(context: Context?, parameters: HashMap<String, Any>?): ReactiveRequest {
        val combiner = EnrollmentCombiner(parameters ?: HashMap(), this, context ?: Res.getContext())
        return ReactiveRequest(observable = enrolmentCheck().flatMap { combiner(it) })
    }

    /**
     * The operations of [uniqueId] waiting for a confirmation on this device, linked to that
     * user; with [shouldNotifyHome], finding some refreshes the home notifications. Never served
     * from the stream cache, so each call asks again.
     */
    fun findTransactions(shouldNotifyHome: Boolean, uniqueId: String?): ReactiveRequest =
        ReactiveRequest(observable = findTransactionsStream(shouldNotifyHome, uniqueId))

    /** The operations waiting for [userId] outside a session. */
    fun findTransactionsForUser(userId: String?): ReactiveRequest = findTransactions(false, userId)

    /**
     * The operations of [uniqueId] after a push: each one validates on the push's route; the home
     * notifications are refreshed only within [session].
     */
    fun getTransactionsStream(session: SessionManager, uniqueId: String?, pushContent: PushContent?): ReactiveRequest {
        val routeApplier = TransactionRouteApplier(pushContent)
        return ReactiveRequest(observable = findTransactionsStream(session.isSessionActive, uniqueId).map { routeApplier(it) })
    }

    private fun findTransactionsStream(shouldNotifyHome: Boolean, uniqueId: String?): Observable<AuthResult> {
        val notifier = HomeNotifier(shouldNotifyHome)
        val linker = UniqueIdLinker(uniqueId)
        return FindTransactionsRequest(uniqueId).execute().doOnNext { notifier(it) }.map { linker(it) }
    }

    /**
     * Waits for the push that the service [id] sends to this device; the result carries the push
     * content, or is an error with code 20001 when none arrives in time.
     */
    fun requestPushToken(context: Context, id: String): Observable<ResultEvent> =
        PushWaiter(context, id).awaitPush(context.resources.getInteger(R.integer.push_reception_timeout).toLong(), true)

    /**
     * Changes the PIN code of the current user: a change is started on this device, then validated
     * with the old and new codes.
     */
    fun changePinCode(oldPinCode: String?, newPinCode: String?): ReactiveRequest {
        val uniqueId = AuthHelper.getCurrentUniqueId()
        val request = PinChangeRequest(uniqueId.orEmpty(), oldPinCode.orEmpty(), newPinCode.orEmpty())
        return ReactiveRequest(RequestId("CHANGE_PIN_CODE_STREAM_ID"),
                startPinUpdate(uniqueId).flatMap { AuthenticationRequester(this, request).invoke(it) })
    }

    /** Replaces the forgotten PIN code of the user [uniqueId] by [newPinCode]. */
    fun resetPinCode(newPinCode: String?, uniqueId: String?): ReactiveRequest {
        val request = PinRequest(uniqueId.orEmpty(), newPinCode.orEmpty())
        return ReactiveRequest(RequestId("RESET_PIN_CODE_STREAM_ID"),
                startPinUpdate(uniqueId).flatMap { UserDataSubmitter(this, request).invoke(it) })
    }

    /**
     * After login, aligns this device with the server's enrolment check: an enrolment the server
     * no longer knows for the current user is dropped here too. Without a check, nothing changes.
     */
    fun handleEnrolment(response: TutorialEligibility?) {
        val uniqueId = AuthHelper.getCurrentUniqueId()
        if (response?.existsEnrolment?.isEnrolled == false && isEnrolled(uniqueId)) {
            AuthHelper.resetEnrolment(uniqueId)
        }
    }

    /**
     * Confirms ([isTransactionConfirmed]) or rejects [transaction] with [pinCode]: the device is
     * attested first with the operation's nonce (the attestation goes along with the validation;
     * without one the server decides), then an operation secured in the app ([transactionProcess]
     * IN_APP) is validated with its [securingRequestResult], any other on its own route.
     */
    fun validateTransaction(isTransactionConfirmed: Boolean, transaction: Transaction?, pinCode: String, securingRequestResult: SecuringRequestResult?,
                            uniqueId: String, channel: ValidationChannel?, transactionProcess: OpenMode?, authenticationMode: AuthMethod2?): ReactiveRequest {
        val router = TransactionProcessRouter(transaction, transactionProcess, this, isTransactionConfirmed, pinCode,
                securingRequestResult ?: SecuringRequestResult(), uniqueId, channel ?: ValidationRequest.ValidationChannel.WEBSERVICE, authenticationMode)
        return ReactiveRequest(observable = attest(transaction?.transactionNonce).flatMap { router(it) })
    }

    /** The attestation of this device for [nonce]; a success without attestation when none can be had in time. */
    private fun attest(nonce: String?): Observable<AuthResult> {
        val attester = SafetyNetAttester()
        return Observable.create<AuthResult> { emitter ->
            attester.attest2(attester.streamId, nonce.orEmpty().toByteArray(Charsets.UTF_8), attester.timeout,
                    { jws -> emitter.onNext(AuthSuccess(jws)); emitter.onComplete() },
                    { code, message ->
                        Logger.error("MobileConfirmationManager attestation failed: $code $message")
                        emitter.onNext(AuthSuccess()); emitter.onComplete()
                    })
        }.timeout(attester.timeout, TimeUnit.SECONDS, Observable.just<AuthResult>(AuthSuccess()))
    }

    /**
     * Reports [transaction] of [uniqueId] as not made by the user: it is cancelled on its
     * validation route, signed with this device's key. Never served from the stream cache.
     */
    fun submitTransaction(uniqueId: String?, transaction: Transaction?): ReactiveRequest =
        ReactiveRequest(observable = Observable.just<AuthResult>(AuthSuccess()).flatMap {
            sendValidation(false, transaction?.transactionValidationRouteUrl, uniqueId.orEmpty(), uniqueId.orEmpty(), transaction,
                    null, null, ValidationRequest.ValidationChannel.WEBSERVICE, null, null)
        })

    /**
     * Operations waiting for this device are looked for when the screen that follows the login
     * (in a session) or the login screen (outside one) is created, for an enrolled user.
     */
    fun needsTransactionCheck(activity: Activity, sessionActive: Boolean): Boolean {
        val uniqueId = if (sessionActive) AuthHelper.resolveUniqueId() else Analytics.currentUserId
        val screen = if (sessionActive) HomeActivity::class.java else LoginActivity::class.java
        return screen.isInstance(activity) && isMobileConfirmationActive() && isEnrolled(uniqueId)
    }

    private fun startPinUpdate(uniqueId: String?): Observable<AuthResult> =
            PinUpdateInitRequest(AuthHelper.getDeviceId(), AppSession.config?.id, uniqueId).toObservable()

    companion object {
        private const val MIGRATED_TO_CONFIRMATION = "MIGRATED_TO_CONFIRMATION"
        private const val AUTH_CLIENT_STATE = "AUTH_CLIENT_STATE"
        private const val OTP_DELIVERY_STREAM_ID = "OTP_DELIVERY_STREAM_ID"
        private const val CHECK_ENROLMENT_STREAM_ID = "CHECK_ENROLMENT_STREAM_ID"
        private const val CHECK_EXISTING_ENROLMENT_STREAM_ID = "CHECK_EXISTING_ENROLMENT_STREAM_ID"

        @JvmStatic
        fun isEnabled(): Boolean = BottomNavigation.helper.isEnabled("MOBILE_CONFIRMATION")

        /** Enabled in the app and granted by the logged-in user's profile. */
        @JvmStatic
        fun isMobileConfirmationActive(): Boolean = isEnabled() && AppConfig.isModuleEnabled(AppModule.PSH)

        /** Eligibility for the enrolment tutorial is asked only for a user not enrolled yet. */
        @JvmStatic
        fun canCheckEligibility(): Boolean = isMobileConfirmationActive() && !isEnrolled(AuthHelper.getCurrentUniqueId())

        @JvmStatic
        fun isEnrolled(uniqueId: String?): Boolean = ReinforcedLoginManager.isEnrolled(uniqueId)

        @JvmStatic
        fun isUniqueIdMissing(): Boolean = AuthHelper.getCurrentUniqueId().isNullOrEmpty()

        /** True when this user is enrolled and no other saved account shares the enrolment. */
        @JvmStatic
        fun isOnlyEnrolmentForUser(uniqueId: String?): Boolean = isEnrolled(uniqueId) &&
                LoginRepository.getAllUsers().count { it.uniqueId.equals(uniqueId, ignoreCase = true) } <= 1

        /** Drops the user's enrolment from this device and records why. */
        @JvmStatic
        fun removeEnrolment(uniqueId: String?, reasonId: Int, messageId: Int) {
            AuthHelper.resetEnrolment(uniqueId)
            ReinforcedLoginManager.reportSecurityIssue(uniqueId, Res.getString(messageId), reasonId)
        }

        /** Records that the user dismissed a security error. */
        @JvmStatic
        fun trackDismiss(uniqueId: String?, reasonId: Int, messageId: Int) {
            ReinforcedLoginManager.reportSecurityIssue(uniqueId, Res.getString(messageId), reasonId)
        }

        @JvmStatic
        fun isMigratedToConfirmation(uniqueId: String?): Boolean = uniqueId != null &&
                PreferenceStore.getObjectHashed(MIGRATED_TO_CONFIRMATION, TypeToken.get(Boolean::class.javaObjectType), false, uniqueId) == true

        @JvmStatic
        fun storeMigrationFlag(uniqueId: String?, migrated: Boolean) {
            uniqueId?.let { PreferenceStore.putObjectHashed(MIGRATED_TO_CONFIRMATION, migrated, it) }
        }

        /** Keeps the authentication client state the server set for this user. */
        @JvmStatic
        fun storeAuthState(uniqueId: String?, state: String?) {
            uniqueId?.let { PreferenceStore.putObjectHashed(AUTH_CLIENT_STATE, state, it) }
        }

        /** Validates the started PIN change with the "OLD:NEW" codes of the user [uniqueId]. */
        @JvmStatic
        fun confirmTransaction(manager: MobileConfirmationManager, uniqueId: String, oldPinCode: String,
                               newPinCode: String, initResult: PinUpdateInitResult?): ObservableSource<out AuthResult> =
                validatePinUpdate(uniqueId, "$oldPinCode:$newPinCode", initResult)

        /** Validates the started PIN reset with the new code of the user [uniqueId]. */
        @JvmStatic
        fun signTransaction(manager: MobileConfirmationManager, uniqueId: String, newPinCode: String,
                            initResult: PinUpdateInitResult?): ObservableSource<out AuthResult> =
                validatePinUpdate(uniqueId, newPinCode, initResult)

        /**
         * Sends the validation of a PIN change: [secret] is sealed with the change's RSA key and
         * the request is signed with this device's key. A failure to seal or sign is the result.
         */
        private fun validatePinUpdate(uniqueId: String, secret: String, initResult: PinUpdateInitResult?): ObservableSource<out AuthResult> =
            try {
                val transactionId = initResult?.transactionValidationId.orEmpty()
                val key = AccountRepository.parsePublicKey(initResult?.asymKey.orEmpty())
                val sealed = AccountRepository.encode(AccountRepository.wrapKey(secret.toByteArray(Charsets.UTF_8), key, "RSA/ECB/PKCS1Padding"))
                val random = AuthHelper.generateRandomToken()
                val token = AuthHelper.issueTokenForType(uniqueId, random, AuthHelper.createValidateTransaction(uniqueId, transactionId))
                ValidationRequest(false, null, uniqueId, AuthHelper.getDeviceId(), AppSession.config?.id.orEmpty(), random, token,
                        transactionId, null, sealed, ValidationRequest.ValidationAction.VALIDATE,
                        AuthHelper.incrementValidationCounter(uniqueId), ValidationRequest.ValidationChannel.WEBSERVICE,
                        null, null, AuthMethod2.PINCODE, null).toObservable()
            } catch (e: Exception) {
                Observable.just<AuthResult>(AuthError(e))
            }

        /**
         * Validates ([isTransactionConfirmed]) or cancels an operation secured in the app: the
         * request is signed with this device's key salted with [pinCode], and on validation the
         * PIN code also goes sealed with the securing answer's server key under the key that
         * answer named. A failure to seal or sign is the result.
         */
        @JvmStatic
        fun processValidation(manager: MobileConfirmationManager, isTransactionConfirmed: Boolean, transaction: Transaction?, pinCode: String,
                              securingRequestResult: SecuringRequestResult, uniqueId: String, channel: ValidationChannel): ObservableSource<out AuthResult> =
            try {
                val delivering = securingRequestResult.otpDeliveringResult
                val sealed = if (isTransactionConfirmed) AccountRepository.encode(AccountRepository.wrapKey(pinCode.toByteArray(Charsets.UTF_8),
                        AccountRepository.parsePublicKey(delivering.serverPublicKey.orEmpty()), "RSA/ECB/PKCS1Padding")) else null
                sendValidation(isTransactionConfirmed, null, uniqueId, AppSession.config?.id.orEmpty(), transaction ?: securingRequestResult.transaction,
                        pinCode, AuthMethod2.PINCODE, channel, delivering.delivering?.inputPassword?.key, sealed, true)
            } catch (e: Exception) {
                Observable.just<AuthResult>(AuthError(e))
            }

        /**
         * Validates ([isTransactionConfirmed]) or cancels an operation found for this device, on
         * its own validation route: the request is signed with this device's key salted with
         * [pinCode]. A failure to sign is the result.
         */
        @JvmStatic
        fun authenticateTransaction(manager: MobileConfirmationManager, isTransactionConfirmed: Boolean, pinCode: String, uniqueId: String,
                                    transaction: Transaction?, authenticationMode: AuthMethod2?): ObservableSource<out AuthResult> =
            sendValidation(isTransactionConfirmed, transaction?.transactionValidationRouteUrl, uniqueId, uniqueId, transaction,
                    pinCode, authenticationMode, ValidationRequest.ValidationChannel.WEBSERVICE, null, null)

        /**
         * The validation request of [transaction]: its data lines signed (with [pinCode] salting
         * the device key when given), the attestation it carries, and the optional sealed field.
         */
        private fun sendValidation(confirmed: Boolean, url: String?, uniqueId: String, userId: String, transaction: Transaction?, pinCode: String?,
                                   authMode: AuthMethod2?, channel: ValidationChannel, optionalKey: String?, optionalValue: String?,
                                   inApp: Boolean = false): Observable<AuthResult> =
            try {
                val tr = transaction ?: throw IllegalArgumentException("No transaction to validate")
                val random = AuthHelper.generateRandomToken()
                val token = AuthHelper.issueToken(uniqueId, pinCode, random, tr)
                ValidationRequest(inApp, url, uniqueId, AuthHelper.getDeviceId(), userId, random, token, tr.validationTransactionId.orEmpty(),
                        tr.safetynet, AuthHelper.buildTokenString(tr),
                        if (confirmed) ValidationRequest.ValidationAction.VALIDATE else ValidationRequest.ValidationAction.CANCEL,
                        AuthHelper.incrementValidationCounter(uniqueId), channel, optionalKey, optionalValue, authMode, null).toObservable()
            } catch (e: Exception) {
                Observable.just<AuthResult>(AuthError(e))
            }

        /**
         * Runs the enrolment check of the current user; the stream cache keeps its result for the
         * screens that ask for it later.
         */
        /**
         * Sends this device's new [pushToken] for the complete enrolment of [uniqueId] ([status]),
         * through the device request of [manager]'s enrolment.
         */
        @JvmStatic
        fun confirmEnrolment(manager: MobileConfirmationManager, uniqueId: String, status: EnrolmentStatus, pushToken: String?): Observable<AuthResult> =
            DeviceRequest(null, AuthHelper.getDeviceId(), null, null, "pushToken", pushToken, "uniqueId", uniqueId).execute()

        /**
         * Completes the enrolment of [uniqueId] that the server reports ([existsEnrolment]): the
         * secret sealed in the random [push] is opened with this device's key pair and kept, a new
         * installation random is drawn and the enrolment counted; the server's enrolment check with
         * that random then ties it to this installation. The result tells whether the server holds
         * [pushToken]; a check that no longer finds the enrolment, or a push that can't be opened,
         * undoes it and is an error.
         */
        @JvmStatic
        fun verifyEnrolment(manager: MobileConfirmationManager, uniqueId: String, existsEnrolment: EnrolmentStatus, push: String?,
                            pinCode: String, pushToken: String): Observable<AuthResult> =
            try {
                check(existsEnrolment.isEnrolled && !push.isNullOrEmpty()) { "No enrolment to verify" }
                AuthHelper.storeSecretKey(push)
                val random = AuthHelper.generateAleaKey()
                AuthHelper.updateEnrolledCounter(true)
                EnrolmentCheckRequest(AuthHelper.getDeviceId(), random).execute().map { result ->
                    val status = ((result as? AuthSuccess)?.response as? ApiResponse)?.status
                    when {
                        status?.isEnrolled == true -> AuthSuccess(PushEnrollment(pushToken.isNotEmpty() && pushToken == status.pushToken))
                        result is AuthSuccess || result is AuthError -> {
                            AuthHelper.resetEnrolment(uniqueId)
                            result as? AuthError ?: AuthError()
                        }
                        else -> result
                    }
                }
            } catch (e: Exception) {
                manager.clearRandomPushIssue()
                Observable.just<AuthResult>(AuthError(e))
            }

        fun checkEnrolment() = StreamCache.subscribe(MobileConfirmationManager().checkEnrolment())

        /** Users migrated to mobile confirmation talk to version 5 of the services. */
        @JvmStatic
        fun isWsVersion5(uniqueId: String?): Boolean = isMigratedToConfirmation(uniqueId)

        /** A secret held in the keystore cannot be read out, so keys are derived inside it. */
        @JvmStatic
        fun useLegacyKdf(uniqueId: String?): Boolean = uniqueId != null && Analytics.hasValue(uniqueId)
    }
}

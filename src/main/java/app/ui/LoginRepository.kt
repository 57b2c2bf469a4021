/*
 * Runs the app's login sequence and keeps the locally saved accounts. An identification request is
 * built in ide from a pre-authenticated ticket, a password or an encrypted PIN, run by
 * internalIde, and IdeResponseHandler opens the session and stores the signed-in user. login then
 * turns that result into an error, a list of pending workflows shown with only the menu, or the
 * full post-login batch. postLogin waits for the resources stream, runs the enabled post-login
 * requests in parallel and folds their answers into one PostLoginResponse. Saved accounts are one
 * serialized list under a single preference key, read and rewritten as a whole; the signed-in
 * account lives in the default cache.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaException
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.rx2.rxObservable

/**
 * Repository to communicate with Login services.
 */
open class LoginRepository : CachePolicy() {

    /**
     * Get the value of authenticatedUser.
     */
    val authenticatedUser: Account?
        get() = getCacheEntry(RequestId("AUTHENTICATED_USER_CACHE_ID")) as Account?

    /**
     * Save the given user as the new authenticated user.
     *
     * @param user the authenticated user
     */
    fun saveAuthenticatedUser(user: Account) {
        // Writes under the same RequestId string that the authenticatedUser getter reads. That is
        // how IdeResponseHandler, updateAuthenticatedUserType and migrateUserIdStream make the new
        // account visible to later login steps.
        getDefaultCache().cache.put(RequestId("AUTHENTICATED_USER_CACHE_ID"), user)
    }

    /**
     * Activates the PIN code flag of the saved users using PIN code login.
     */
    val userLoginStream: Observable<AuthResult>
        get() = Observable.fromCallable<AuthResult> {
            // fromCallable defers this work until subscription, and each read of the property
            // builds a new Observable. With the sync flag off, nothing is touched and the stream
            // still emits a success.
            if (AppConfig.isPinActivationSyncEnabled()) {
                for (account in getSavedUsers()) {
                    // Only PIN_CODE accounts whose flag is still unset are written; accounts that
                    // are already activated are skipped.
                    if (account.type == Account.Type.PIN_CODE && !ReinforcedLoginManager.isPinActivated(account.uniqueId)) {
                        ReinforcedLoginManager.setPinActivated(account.uniqueId, true)
                    }
                }
            }
            // The success carries no response and is emitted whether or not any flag changed.
            AuthSuccess()
        }

    /**
     * Check Contract
     *
     * @return the Observable.
     */
    fun contractCheckStream(): Observable<AuthResult> {
        // The contract-check result is passed through withPersistentUserCache under this id, with
        // PendingData as the response class.
        val request = withPersistentUserCache(RequestId("WATDOW_CACHE_ID_3"), ContractCheckService().execute(), PendingData::class.java)
        // Each emission is only observed, not changed: on success ConnectionCheckHandler hands the
        // PendingData to Analytics, and errors reach the subscriber untouched.
        return request.doOnNext(ConnectionCheckHandler.INSTANCE::invoke)
    }

    //////////
    // Handlers
    //////////

    /**
     * Handler for extracting the [SessionUser] attached to [AuthResult] from ide request.
     */
    internal class IdeResponseHandler(
            private val shouldInitSession: Boolean,
            private val service: IdeRequest,
            private val this0: LoginRepository,
            private val type: Account.Type?,
            private val shouldUpdatePasswordChangedDate: Boolean
    ) : Function1<AuthResult, Observable<out AuthResult>> {

        /**
         * Used after the Airship workflow. A successful workflow result is swapped for the
         * original identification success, so later steps such as login still get the
         * ResultEnvelope they cast. The completion metric is recorded only in that case, and a
         * failed workflow result is passed on as is.
         */
        internal class IdeResultPassthrough(private val ideResult: AuthResult) : Function1<AuthResult, AuthResult> {
            override fun invoke(fv: AuthResult): AuthResult {
                return if (fv is AuthSuccess) {
                    IdeMetrics.onIdeCompleted()
                    ideResult
                } else {
                    fv
                }
            }
        }

        /**
         * Any result that is not AuthSuccess passes through unchanged. On success, the session
         * side effects below run before the result is re-emitted, so subscribers see the session
         * already set up.
         */
        override operator fun invoke(fv: AuthResult): Observable<out AuthResult> {
            return if (fv !is AuthSuccess) {
                Observable.just(fv)
            } else {
                // These are hard casts. If the response is not a ResultEnvelope or its user is not
                // a SessionUser, a ClassCastException is thrown inside flatMap and the stream ends
                // with an error.
                val pt = (fv.response as ResultEnvelope).user as SessionUser
                Analytics.setFederation(pt.newFederation)
                // When shouldInitSession is false (loginWithCredentials with isSilent), the whole
                // block is skipped. AppSession keeps its previous user, but the federation and the
                // password-changed date are still updated.
                if (this.shouldInitSession) {
                    // The session is cleared before the new user is set, and the demo flag is
                    // taken from the request that produced this result.
                    AppSession.clear()
                    AppSession.setUser(pt)
                    AppSession.getUser()?.isDemo = this.service.isDemo()
                    // The counter is keyed by the id as returned by the server, before the
                    // normalization below changes the session user's id.
                    Companion.incrementLoginSuccessCounter(pt.id)
                    // Each "." in the session user id is replaced by the
                    // point_character_replacement string resource. For example, "jo.doe" becomes
                    // "jo" + replacement + "doe". This runs before the Account is built from the
                    // session user, so the stored account carries the normalized id.
                    if (AppConfig.isUserIdNormalizationEnabled()) {
                        val authenticatedUser = AppSession.getUser()
                        if (authenticatedUser != null) {
                            authenticatedUser.id = AppSession.getUser()?.id?.let {
                                it.replace(".", Res.getString(R.string.point_character_replacement))
                            }
                        }
                    }

                    // Caches an Account copied from the session user with the login type.
                    // shouldSaveUser decides whether it is also put first in the saved list; it
                    // returns false whenever reconciliation is enabled, so in that case the list
                    // is only changed by reconcileAuthenticatedUser.
                    this.this0.updateAuthenticatedUserType(this.type, this.this0.shouldSaveUser(this.type, pt))

                    // This must run after updateAuthenticatedUserType, because
                    // reconcileAuthenticatedUser reads the cached account that was just written.
                    if (AppConfig.isUserReconciliationEnabled()) {
                        this.this0.reconcileAuthenticatedUser()
                    }
                    this.this0.setAlreadyClientFlag(true)
                    // The session is started only after the user, the saved list and the client
                    // flag are all stored.
                    SessionManager.start()
                }
                if (this.shouldUpdatePasswordChangedDate) {
                    // Stored per session uniqueId. In a silent identification this is the uniqueId
                    // of the user already in the session. ide later sends the stored date back for
                    // PIN and biometric requests.
                    this.this0.savePasswordChangedDate(AppSession.getUser()?.uniqueId, pt.passwordChangedDate)
                }
                // Only a session-opening login sends the user id to Airship. The Airship result is
                // then mapped back to fv, so the identification success stays the element seen
                // downstream.
                if (AppConfig.isAirshipEnabled() && this.shouldInitSession) {
                    val batchIDRequestWorkFlow = AirshipWorkflow()
                    val feature = FeatureCode2.AIRSHIP_SEND_USER_ID
                    val extras = Bundle().withString("USER_ID_EXTRA", AppSession.getUser()?.id)
                    batchIDRequestWorkFlow.execute(feature, extras).map(IdeResultPassthrough(fv)::invoke)
                } else {
                    // Either the Airship flag is off or no session was opened, so the success is
                    // re-emitted as is.
                    Observable.just(fv)
                }
            }
        }
    }

    /**
     * Class for mapping error to empty success
     */
    internal class LoginErrorMapper : Function1<AuthResult, Observable<out AuthResult>> {
        /**
         * swallowErrors uses this so that optional post-login requests emit an empty AuthSuccess
         * in place of an AuthError. Such a failure therefore never becomes the first error chosen
         * in postLogin.
         */
        override operator fun invoke(fv: AuthResult): Observable<out AuthResult> {
            return if (fv is AuthError) Observable.just(AuthSuccess()) else Observable.just(fv)
        }

        companion object {
            val INSTANCE = LoginErrorMapper()
        }
    }

    /**
     * Class for handling contract check response.
     */
    internal class ConnectionCheckHandler : Function1<AuthResult, Unit> {
        /**
         * Only successes are read; a successful response that is not PendingData throws
         * ClassCastException inside doOnNext.
         */
        override operator fun invoke(fv: AuthResult) {
            if (fv is AuthSuccess) {
                Analytics.setPendingData(fv.response as PendingData)
            }
        }

        companion object {
            val INSTANCE = ConnectionCheckHandler()
        }
    }

    /**
     * Identifies the user then runs the login flow.
     *
     * @return the login request
     */
    fun identifyAndLogin(
            userId: String?,
            password: String?,
            type: Account.Type,
            authMode: AuthMode,
            authCode: String?,
            forcePassword: Boolean,
            savedUserId: String?,
            oAuthPrecheck: OAuthPrecheck?,
            extras: HashMap<String, Any>?,
            resources: LoginResources?
    ): ReactiveRequest {
        // Because && binds tighter than ||, identification runs when userId is set and one of
        // three holds: a non-fingerprint type with a password, any fingerprint login (password may
        // be null), or exactly one pre-authenticated entry. For example, PIN_CODE with a null
        // password and no precheck yields AuthError. savedUserId falls back to userId.
        val ideStream: Observable<out AuthResult> =
                if (userId != null && (type != Account.Type.FINGERPRINT && password != null || type == Account.Type.FINGERPRINT || hasSinglePreAuthenticatedUser(oAuthPrecheck))) {
                    ide(userId, password, type, authMode, authCode, forcePassword, savedUserId ?: userId, oAuthPrecheck, extras).observable
                } else {
                    // The error still goes through login, which passes non-success results through
                    // unchanged, so callers get one stream shape either way.
                    Observable.just(AuthError())
                }
        return login(ideStream, authMode, resources)
    }

    /**
     * Identifies the given user then runs the login flow.
     *
     * @return the login request
     */
    fun simpleLogin(userId: String?, resources: LoginResources?): ReactiveRequest {
        // A null userId yields AuthError without any request; otherwise loginStream sends an
        // IdeRequest carrying only the user id.
        val ideStream: Observable<out AuthResult> = if (userId != null) {
            loginStream(userId).observable
        } else {
            Observable.just(AuthError())
        }
        // authMode takes its default of PASSWORD here, which matters for the PIN_CODE workflow
        // check in login.
        return login(ideStream, resources = resources)
    }

    /**
     * Runs the login flow once the user has been identified.
     *
     * @param ideStream the identification stream
     * @param authMode Authentication mode
     * @param resources the resources loaded after login
     * @return login result
     */
    fun login(ideStream: Observable<out AuthResult>?, authMode: AuthMode = AuthMode.PASSWORD, resources: LoginResources? = null): ReactiveRequest {
        // This id, like the others in this class, is fixed, so every login run is reported under
        // the same RequestId.
        val requestId = RequestId("LOGIN_STREAM_ID")
        // Each identification result is turned into exactly one inner stream. A null ideStream
        // skips identification and yields AuthError.
        val stream = ideStream?.flatMap { fv: AuthResult ->
            if (fv is AuthSuccess) {
                // The envelope is hard cast, while the user is read with a safe cast, so user may
                // be null below and only the envelope code and message are certain.
                val envelope = fv.response as ResultEnvelope
                val user = envelope.user as? SessionUser
                // This is the cached Account written by IdeResponseHandler, not the SessionUser.
                // After a silent identification it may still be the previously signed-in account.
                val currentUser = authenticatedUser
                val loginWorkflows = ArrayList<WorkflowType>()
                // The root check is evaluated first and is created twice. The report below uses
                // the cached account's uniqueId, while the enrolment check uses the identified
                // user's uniqueId.
                if (DeviceChecker().isRooted() && ReinforcedLoginManager.isEnrolled(user?.uniqueId) && AppConfig.isRootDetectionEnabled()) {
                    val rootDetails = DeviceChecker().getRootDetails()
                    ReinforcedLoginManager.reportSecurityIssue(currentUser?.uniqueId, RootDetailsFormatter.toReport(rootDetails), 2131887145)
                    Logger.error("LoginRepository device is root")
                    // The session is stopped and the login ends with an error carrying return code
                    // 10000 and the formatted root details; no post-login request runs.
                    SessionManager.stop()
                    Observable.just(AuthError(returnCode = 10000, returnMessage = RootDetailsFormatter.toMessage(rootDetails)))
                } else if (user?.mustMigrateUserId == true) {
                    // User-id migration takes priority over every remaining case; only the menu is
                    // loaded, with MIGRATE_USER_ID as the sole workflow.
                    ResourcesRepository().withMenu(resources, AuthSuccess(PostLoginResponse(arrayListOf(WorkflowType.MIGRATE_USER_ID))))
                } else if (AppConfig.isReinforcedLoginEnabled() && currentUser != null && !currentUser.hasReinforcedLogin()) {
                    // This branch is reached only when reinforced login is enabled and the cached
                    // account lacks it. An envelope code of 2000 either leads to the
                    // CHANGE_PASSWORD workflow or ends in an error that carries the server
                    // message.
                    if (envelope.code == 2000) {
                        if (AppConfig.isReinforcedPasswordChangeEnabled()) {
                            loginWorkflows.add(WorkflowType.CHANGE_PASSWORD)
                            ResourcesRepository().withMenu(resources, AuthSuccess(PostLoginResponse(loginWorkflows)))
                        } else {
                            Observable.just(AuthError(returnMessage = envelope.message))
                        }
                    } else if (user?.isBadContractSigned != null && user.isBadContractSigned == false) {
                        Observable.just(AuthError(returnMessage = envelope.message))
                    } else {
                        // postLogin is called directly, so the token request of
                        // getPostLoginResponseStream is not made in this branch.
                        postLogin(loginWorkflows, resources)
                    }
                } else {
                    // Workflows accumulate in order. For example, code 2000 in PASSWORD mode, with
                    // PIN codes enabled and a reinforced cached account, gives [CHANGE_PASSWORD,
                    // PIN_CODE].
                    if (envelope.code == 2000 && AppConfig.isPasswordChangeEnabled()) {
                        loginWorkflows.add(WorkflowType.CHANGE_PASSWORD)
                    }
                    if (authMode == AuthMode.PASSWORD && AppConfig.isPinCodeEnabled() && currentUser != null && currentUser.hasReinforcedLogin()) {
                        loginWorkflows.add(WorkflowType.PIN_CODE)
                    }
                    // When any workflow is pending, only the menu loads; the token and other
                    // post-login requests run only through getPostLoginResponseStream.
                    if (loginWorkflows.isNotEmpty()) {
                        ResourcesRepository().withMenu(resources, AuthSuccess(PostLoginResponse(loginWorkflows)))
                    } else {
                        getPostLoginResponseStream(resources).observable
                    }
                }
            } else {
                // A failed identification is forwarded unchanged to the subscriber.
                Observable.just(fv)
            }
        } ?: Observable.just(AuthError())
        return ReactiveRequest(requestId, stream)
    }

    /**
     * Method returns reactive request with the ide flow for the given user.
     *
     * @return The ide request
     */
    fun loginStream(userId: String): ReactiveRequest {
        // Only the user id is set. internalIde defaults give a null account type, a new session
        // and an update of the password-changed date.
        return internalIde(IdeRequest(userId = userId))
    }

    /**
     * Identifies the saved user [confirmationChannel] again with the typed [password]; a silent
     * identification opens no new session.
     */
    fun loginWithCredentials(userId: String, password: String?, confirmationChannel: String, isSilent: Boolean): ReactiveRequest =
        ide(userId, password, forcePassword = true, savedUserId = confirmationChannel, shouldInitSession = !isSilent)

    /**
     * Identifies the user with a ticket, a password or a PIN code.
     *
     * @return The ide request
     */
    fun ide(
            userId: String,
            password: String?,
            type: Account.Type = Account.Type.DEFAULT,
            authMode: AuthMode = AuthMode.PASSWORD,
            authCode: String? = null,
            forcePassword: Boolean = false,
            savedUserId: String,
            oAuthPrecheck: OAuthPrecheck? = null,
            extras: HashMap<String, Any>? = null,
            shouldInitSession: Boolean = true
    ): ReactiveRequest {
        // Three kinds of request are possible: a ticket request when exactly one pre-authenticated
        // entry exists, a password request, or an encrypted PIN and biometric request. The ticket
        // case is checked first, so it wins over every auth mode.
        val service: IdeRequest? = if (hasSinglePreAuthenticatedUser(oAuthPrecheck)) {
            // The ticket and webfarm origin come from the single entry of
            // userPreAuthenticatedData, and the service URL comes from a string resource.
            val serviceUrl = Res.getString(2131887672)
            val ticket = getTicket(oAuthPrecheck)
            val webfarmOrigin = getWebfarmOrigin(oAuthPrecheck)
            IdeRequest(serviceUrl, DeviceIdentifier().deviceId(), ticket, webfarmOrigin)
        } else if (authMode != AuthMode.PINCODE && authMode != AuthMode.BIOMETRICS || !ReinforcedLoginManager.isEnrolled(savedUserId) || forcePassword) {
            // A silent identification (shouldInitSession false) uses its own URL resource; the PIN
            // branch below picks between the same silent URL and its own.
            val serviceUrl = if (!shouldInitSession) Res.getString(2131887594) else Res.getString(2131888350)
            val deviceId = DeviceIdentifier().deviceId()
            // The device token is looked up by savedUserId, not userId, and an empty token is sent
            // as null.
            val deviceToken = ReinforcedLoginManager.getDeviceToken(savedUserId)
            IdeRequest(
                    serviceUrl, userId, password, deviceId, authCode,
                    if (deviceToken.isNullOrEmpty()) null else deviceToken,
                    identificationOrigin = oAuthPrecheck?.identificationOrigin,
                    loginScaMode = oAuthPrecheck?.loginScaMode,
                    extras = extras,
                    securityToken = if (AppConfig.isSecurityTokenEnabled()) SecurityTokenProvider().getToken() else null
            )
        } else {
            try {
                // The nonce must be made first, because the key is derived from it and
                // savedUserId; the PIN is then encrypted with both, and the encoded key is sent
                // with the nonce.
                val nonce = PinCrypto.generateNonce()
                val key = PinCrypto.deriveKey(nonce, savedUserId)
                val encryptedPin = PinCrypto.encrypt(savedUserId, password, nonce, key)
                val encodedKey = PinCrypto.encodeKey(key)
                val serviceUrl = if (!shouldInitSession) Res.getString(2131887594) else Res.getString(2131889255)
                val deviceId = DeviceIdentifier().deviceId()
                // The date saved by savePasswordChangedDate after an earlier identification is
                // sent back with the request; it is null if none was saved.
                val passwordChangedDate = getPasswordChangedDate(savedUserId)
                val identificationOrigin = oAuthPrecheck?.identificationOrigin
                val loginScaMode = oAuthPrecheck?.loginScaMode
                val securityToken = if (AppConfig.isSecurityTokenEnabled()) SecurityTokenProvider().getToken() else null
                IdeRequest(
                        serviceUrl, userId, password, deviceId, encryptedPin, encodedKey, nonce, authMode,
                        passwordChangedDate, savedUserId, identificationOrigin, loginScaMode, extras, securityToken
                )
            } catch (e: Exception) {
                // Any failure while preparing the encrypted request shows an error and leaves
                // service null, which internalIde turns into a single AuthError.
                ReinforcedLoginManager().showError(2131888107, false, e)
                null
            }
        }
        // The account type is passed on so that IdeResponseHandler can store it on the signed-in
        // account.
        return internalIde(service, type, shouldInitSession)
    }

    /**
     * Runs the given ide request and initializes the session on success.
     *
     * @return The ide request
     */
    fun internalIde(
            service: IdeRequest?,
            type: Account.Type? = null,
            shouldInitSession: Boolean = true,
            shouldUpdatePasswordChangedDate: Boolean = true
    ): ReactiveRequest {
        val requestId = RequestId("IDE_STREAM_ID")
        // executeDirect's results are passed through IdeResponseHandler, which sets up the session
        // on success. A null service emits AuthError without any network call.
        val stream = service?.executeDirect()
                ?.flatMap(IdeResponseHandler(shouldInitSession, service, this, type, shouldUpdatePasswordChangedDate)::invoke)
                ?: Observable.just(AuthError())
        return ReactiveRequest(requestId, stream)
    }

    /**
     * Perform request to get identification ticket.
     *
     * @return response.
     */
    fun identificationTicketStream(): ReactiveRequest {
        // The ticket service result is wrapped as is, with no handler.
        return ReactiveRequest(
                RequestId("IDENTIFICATION_TICKET_STREAM_ID"),
                IdentificationTicketService().executeDirect()
        )
    }

    /**
     * Returns the same kind of request as identificationTicketStream; watchdogStream,
     * captchaRequest and identifyRequest below are one-line delegates as well.
     */
    fun identificationTicketRequest(): ReactiveRequest = identificationTicketStream()

    fun watchdogStream() = contractCheckStream()

    fun captchaRequest(): ReactiveRequest = retrieveCaptchaTokenStream()

    fun identifyRequest(userId: String?, resources: LoginResources?): ReactiveRequest = simpleLogin(userId, resources)

    /**
     * Logs in the user [uniqueId] with the typed [pin] (password or PIN code), the received [otp]
     * and the device features sent as extras.
     */
    fun loginRequest(
            uniqueId: String,
            otp: String?,
            type: Account.Type,
            authMode: AuthMode,
            pin: String?,
            forcePassword: Boolean,
            deviceId: String?,
            oAuthPrecheck: OAuthPrecheck?,
            deepLinkParameters: HashMap<String, Any>?,
            deviceFeatures: DeviceFeatureFlags
    ): ReactiveRequest {
        // The deep-link map is copied, so the caller's map is not changed. Device features are
        // added after it and deviceId last, so on a shared key the later value wins. For example,
        // a deep-link "deviceId" is replaced by a non-null deviceId argument.
        val extras = HashMap<String, Any>(deepLinkParameters ?: emptyMap())
        extras.putAll(deviceFeatures.toExtras())
        deviceId?.let { extras["deviceId"] = it }
        // uniqueId serves both as the user id and as the saved id used for enrolment, device token
        // and key lookups; no resources are passed.
        return identifyAndLogin(uniqueId, pin, type, authMode, otp, forcePassword, uniqueId, oAuthPrecheck, extras, null)
    }

    /**
     * Get the name of the last successful user login
     */
    companion object {

        /**
         * The single preference key for the whole saved-account list, used by both the companion
         * and the instance read and write methods.
         */
        private const val SAVED_USERS_CACHE_KEY = "SAVED_USERS"

        /**
         * These three accessors all read through the companion getSavedUsers, whose filter keeps
         * only accounts that ReinforcedLoginManager reports as enrolled.
         */
        @JvmStatic
        @JvmOverloads
        fun getSavedUsersList(filter: Boolean = false): ArrayList<Account> = getSavedUsers(filter)

        @JvmOverloads
        fun getAuthenticatedUsers(filter: Boolean = false): ArrayList<Account> = getSavedUsers(filter)

        @JvmStatic
        fun getAllUsers(): ArrayList<Account> = getSavedUsers()

        /**
         * Builds a throwaway repository only to reach the default cache, so the entry lands where
         * any instance's authenticatedUser getter reads it.
         */
        fun saveAuthenticatedUser(user: Account) = LoginRepository().saveAuthenticatedUser(user)

        /** Sets whether the fingerprint credential of the user [userId] must be registered again. */
        @JvmStatic
        fun setCredentialFlag(userId: String?, required: Boolean) {
            // A null userId stores nothing; otherwise the flag is stored hashed per user id.
            userId?.let { PreferenceStore.putObjectHashed("FINGERPRINT_UPDATE_REQUIRED", required, it) }
        }

        @JvmOverloads
        fun getSavedUsers(filter: Boolean = false): ArrayList<Account> {
            // The lock is the companion object itself; it covers the read and the filtering, not a
            // later write-back.
            synchronized(this) {
                // A missing value and a null read both give an empty list.
                val users = PreferenceStore.getObject(
                        SAVED_USERS_CACHE_KEY,
                        TypeToken.getParameterized(ArrayList::class.java, Account::class.java) as TypeToken<ArrayList<Account>>,
                        ArrayList<Account>()
                ) as ArrayList<Account>? ?: ArrayList()
                val result = users.filter { account ->
                    !filter || ReinforcedLoginManager.isEnrolled(account.uniqueId)
                }
                // A new ArrayList is returned, so callers may change it before writing it back
                // with PreferenceStore.put.
                return ArrayList(result)
            }
        }

        /**
         * The account is found through Account equality, and the whole list is written back even
         * if nothing was removed.
         */
        fun removeUser(user: Account) {
            val users = getSavedUsers()
            users.remove(user)
            PreferenceStore.put(SAVED_USERS_CACHE_KEY, users)
        }

        /**
         * For example, [A, B, C] with C becomes [C, A, B]. An account that is not in the list
         * leaves the order unchanged, but the list is still rewritten.
         */
        fun moveUserToTop(user: Account) {
            val users = getSavedUsers()
            val index = users.indexOf(user)
            if (index != -1) {
                users.removeAt(index)
                users.add(0, user)
            }
            PreferenceStore.put(SAVED_USERS_CACHE_KEY, users)
        }

        /**
         * Returns 0 when there is no current user id or no stored count for it.
         */
        val loginSuccessCounter: Int
            get() = AppPrefs.getCurrentUserId()?.let {
                PreferenceStore.getObjectHashed("LOGIN_SUCCESS_COUNTER", TypeToken.get(Int::class.javaObjectType), null, it) ?: 0
            } ?: 0

        /**
         * Read, increment and write are separate steps; a first success stores 1, and a null id
         * does nothing.
         */
        fun incrementLoginSuccessCounter(id: String?) {
            id?.let { userId ->
                var counter = PreferenceStore.getObjectHashed("LOGIN_SUCCESS_COUNTER", TypeToken.get(Int::class.javaObjectType), null, userId) ?: 0
                PreferenceStore.putObjectHashed("LOGIN_SUCCESS_COUNTER", ++counter, userId)
            }
        }

        /**
         * Returns true at the first saved account whose id equals the given one, and false for an
         * empty list.
         */
        fun hasUserWithId(id: String?): Boolean {
            getSavedUsers().forEach { account ->
                if (account.id.equals(id)) {
                    return true
                }
            }
            return false
        }

        fun setFingerprintMemorized(userId: String?, isMemorized: Boolean) {
            userId?.let {
                PreferenceStore.putObjectHashed("MEMORIZE_FINGERPRINT_ACTIVATION", isMemorized, it)
            }
        }

        /**
         * Defaults to true both for a null user id and for a user with no stored value.
         */
        fun isFingerprintMemorized(userId: String?): Boolean {
            userId?.let {
                return PreferenceStore.getObjectHashed("MEMORIZE_FINGERPRINT_ACTIVATION", TypeToken.get(Boolean::class.javaObjectType), null, userId) ?: true
            }
            return true
        }

        /**
         * Only NEW or DEFAULT accounts are rewritten, to PIN_CODE or PASSWORD_AND_PIN_CODE
         * depending on the PIN-only flag. updateAuthenticatedUserType does nothing without a
         * session user.
         */
        fun syncAuthenticatedUserType() {
            // Normalize user type
            val user = LoginRepository().authenticatedUser
            if (user?.type == Account.Type.NEW || LoginRepository().authenticatedUser?.type == Account.Type.DEFAULT) {
                LoginRepository().updateAuthenticatedUserType(
                        if (AppConfig.isPinCodeOnlyEnabled()) {
                            Account.Type.PIN_CODE
                        } else {
                            Account.Type.PASSWORD_AND_PIN_CODE
                        })
            }
            // Independently of the type change, the biometric key is restored whenever a biometric
            // user id is present.
            val biometricUserId = PinCrypto.getBiometricUserId()
            if (biometricUserId != null) {
                BiometricKeyStore.restoreKey(biometricUserId)
            }
        }

        /**
         * The account is refreshed before it is read. FINGERPRINT is returned only for a
         * fingerprint account that needs neither a fingerprint update nor password retyping; every
         * other case gives PASSWORD.
         */
        fun getAuthTypeForUser(user: Account): LoginMethod {
            ReinforcedLoginManager.refreshAccount(user)
            return if (user.type != Account.Type.FINGERPRINT || user.requiresFingerprintUpdate() || user.requiresPasswordRetyping()) {
                LoginMethod.PASSWORD
            } else {
                LoginMethod.FINGERPRINT
            }
        }

        /**
         * Get the name of the last successful user login
         */
        val savedUserName: String?
            get() = PreferenceStore.getObject("USER_NAME", TypeToken.get(String::class.java), null)
    }

    /**
     * Method returns reactive request with result from reinforced login workflows
     * @param resources the resources loaded after login
     * @return login result
     */
    fun getPostLoginResponseStream(resources: LoginResources?): ReactiveRequest {
        // The token result decides the next step: not enrolled leads to MOBILE_CONFIRMATION,
        // enrolled with an explicitly unsigned contract leads to BAD_CONTRACT_NOT_SIGNED, and any
        // other enrolled case goes through postLogin.
        val requestId = RequestId("REINFORCED_LOGIN_STREAM_ID")
        val stream = ReinforcedLoginManager()
                .retrieveTokenStream()
                .observable
                .flatMap { fv: AuthResult ->
                    if (fv is AuthSuccess) {
                        val loginWorkflows = ArrayList<WorkflowType>()
                        val user = AppSession.getUser()
                        // The response is read with a safe cast, so a response of another type
                        // counts as not enrolled and leads to MOBILE_CONFIRMATION.
                        val enrolmentResponse = fv.response as? EnrolmentResponse
                        if (enrolmentResponse?.existsEnrolment?.isEnrolled == true) {
                            // Here the session user is checked; only an explicit false blocks the
                            // login with the menu-only response.
                            if (user?.isBadContractSigned != null && user.isBadContractSigned == false) {
                                loginWorkflows.add(WorkflowType.BAD_CONTRACT_NOT_SIGNED)
                                ResourcesRepository().withMenu(resources, AuthSuccess(PostLoginResponse(loginWorkflows)))
                            } else {
                                if (AppConfig.isPinCodeEnabled()) {
                                    val currentUser = authenticatedUser
                                    // MIGRATION is added only with PIN codes enabled and a cached
                                    // account lacking reinforced login; postLogin then keeps it
                                    // ahead of any workflows it adds.
                                    if (currentUser != null && !currentUser.hasReinforcedLogin()) {
                                        loginWorkflows.add(WorkflowType.MIGRATION)
                                    }
                                }
                                postLogin(loginWorkflows, resources)
                            }
                        } else {
                            loginWorkflows.add(WorkflowType.MOBILE_CONFIRMATION)
                            ResourcesRepository().withMenu(resources, AuthSuccess(PostLoginResponse(loginWorkflows)))
                        }
                    } else {
                        Observable.just(fv)
                    }
                }
        return ReactiveRequest(requestId, stream)
    }

    /**
     * Function to run the post login requests and build the post login workflows response.
     * @param loginWorkflows the workflows already required by the login.
     * @param resources the resources loaded after login
     * @return login result
     */
    fun postLogin(loginWorkflows: ArrayList<WorkflowType>? = ArrayList(), resources: LoginResources?): Observable<AuthResult> {
        // The post-login batch is built only after the resources stream succeeds; a resources
        // error is forwarded and no batch request runs.
        return ResourcesRepository()
                .resourcesStream(resources)
                .observable
                .flatMap { fv: AuthResult ->
                    if (fv is AuthSuccess) {
                        // Each request depends on its flag. Those wrapped in swallowErrors can
                        // fail silently; the PFM, app version, token and credit validity requests
                        // are not wrapped, so their errors become the combined result.
                        val requests = ArrayList<Observable<out AuthResult>>()
                        if (AppConfig.isPfmEnabled(false)) {
                            requests.add(PfmWorkflow().execute(FeatureCode2.PFM_INIT))
                        }
                        if (AppConfig.isDeviceSyncEnabled()) {
                            requests.add(swallowErrors(DeviceChecker().deviceSyncStream()))
                        }
                        if (RemoteFeatureStore.isEnabled("CHECK_APP_VERSION")) {
                            requests.add(checkAppVersionStream().observable)
                        }
                        if (AppConfig.isPfmConfigurationEnabled() || AppConfig.isPfmEnabled(false)) {
                            requests.add(PfmWorkflow().execute(FeatureCode2.PFM_API_CONFIGURATION))
                        }
                        if (AppConfig.isCreditEnabled()) {
                            requests.add(swallowErrors(CreditWorkflow().execute(FeatureCode2.CREDIT_SEP)))
                            if (AppConfig.isCreditLatePaymentEnabled()) {
                                requests.add(swallowErrors(CreditWorkflow().execute(FeatureCode2.CREDIT_LATE_PAYMENT)))
                            }
                        }
                        if (ReinforcedLoginManager.isEnrolmentCheckRequired() && !AppSession.isDemoMode()) {
                            requests.add(ReinforcedLoginManager().retrieveTokenStream().observable)
                        }
                        if (NotificationRepository.isRegistrationRequired()) {
                            requests.add(swallowErrors(NotificationRepository().registerStream()))
                        }
                        if (AppConfig.isCreditValidityEnabled()) {
                            requests.add(CreditWorkflow().execute(FeatureCode2.CREDIT_VALIDITY))
                        }
                        if (AppConfig.isNewFeaturesEnabled()) {
                            requests.add(swallowErrors(NewFeaturesRepository().newFeaturesStream()))
                        }
                        if (AppConfig.isNomoPushEnabled() && !NomoPushState.isAcknowledged()) {
                            requests.add(swallowErrors(NotificationRepository().nomoStatusStream()))
                        }
                        if (requests.size > 0) {
                            // combineLatest emits once every source has emitted, and again on each
                            // later emission. Each source is subscribed on the background
                            // scheduler. For example, [AuthSuccess, AuthLoading] gives
                            // AuthLoading, and [AuthLoading, AuthError e] gives e.
                            Observable.combineLatest(requests.map { it.subscribeOn(AppSchedulers.background()) }) { results: Array<Any> ->
                                // the first error wins, then a pending result, else all the responses are merged
                                if (results.any { it is AuthError }) {
                                    results.filterIsInstance<AuthError>().first()
                                } else if (results.any { it is AuthLoading }) {
                                    AuthLoading()
                                } else {
                                    // Only the successes are handed over; the empty successes
                                    // produced by swallowed errors carry no typed response, so the
                                    // type lookups in getPostLoginResponse ignore them.
                                    AuthSuccess(getPostLoginResponse(loginWorkflows, results.filterIsInstance(AuthSuccess::class.java)))
                                }
                            }
                        } else {
                            // With no enabled request, the response is built from the login
                            // workflows alone.
                            Observable.just(AuthSuccess(getPostLoginResponse(loginWorkflows, results = emptyList())))
                        }
                    } else {
                        // A failed resources result is passed through without running the batch.
                        Observable.just(fv)
                    }
                }
                .doOnNext { fv: AuthResult ->
                    if (fv is AuthSuccess && AppConfig.isNotificationSyncEnabled()) {
                        // The notification sync is launched for each successful emission that
                        // reaches this point, and it is not part of the returned stream.
                        BackgroundRunner.launch(NotificationRepository().syncStream())
                    }
                }
    }

    /**
     * Builds the post login workflows response from the post login results.
     */
    private fun getPostLoginResponse(loginWorkflows: ArrayList<WorkflowType>? = ArrayList(), results: List<AuthSuccess>): PostLoginResponse {
        // For each response type, only the first match is used; a missing type yields null.
        val responses = results.map { it.response }
        val appVersionResponse = responses.filterIsInstance(AppVersionResponse::class.java).firstOrNull()
        val enrolmentResponse = responses.filterIsInstance(EnrolmentResponse::class.java).firstOrNull()
        val userWelcomeResponse = responses.filterIsInstance(UserWelcomeResponse::class.java).firstOrNull()
        val newFeaturesResponse = responses.filterIsInstance(NewFeaturesResponse::class.java).firstOrNull()
        val status = appVersionResponse?.update?.status
        // A mandatory update is added to the caller's list itself and attaches the app version
        // response. A null list stays null, so no workflow is recorded.
        val response = if (status == UpdateInfo.UpdateStatus.MANDATORY) {
            loginWorkflows?.add(WorkflowType.MANDATORY_UPDATE)
            PostLoginResponse(loginWorkflows, appVersionResponse)
        } else if (AppConfig.isReinforcedLoginEnabled() && AppConfig.isModuleEnabled(AppModule.PSH) &&
                enrolmentResponse != null && enrolmentResponse.redirectToTutorial &&
                (enrolmentResponse.isEligible && !DeviceChecker().isMobileConfirmed() || AppConfig.isMobileConfirmationForced())) {
            PostLoginResponse(arrayListOf(WorkflowType.MOBILE_CONFIRMATION), checkEnrolmentResponse = enrolmentResponse)
        } else {
            PostLoginResponse(loginWorkflows, checkEnrolmentResponse = enrolmentResponse)
        }
        // These additions follow the choice above, so they are appended after whatever workflows
        // that branch produced.
        if (AppConfig.isNomoPushEnabled() && !NomoPushState.isAcknowledged()) {
            response.loginWorkflows?.add(WorkflowType.NOMO_PUSH_NOTIFICATION)
        }
        // The new-features step is skipped if the list already holds the user-welcome step. That
        // step is only added further down, so only an incoming USER_WELCOME_WORKFLOW can block it.
        if (!NewFeaturesRepository().hasSeenNewFeatures()) {
            val workflows = response.loginWorkflows
            if (workflows != null && !workflows.contains(WorkflowType.USER_WELCOME_WORKFLOW) && newFeaturesResponse != null) {
                response.newFeaturesWorkflowResponse = newFeaturesResponse
                response.loginWorkflows?.add(WorkflowType.NEW_FEATURES_WORKFLOW)
            }
        }
        // Needs the flag and a non-null URL; the welcome step is appended last.
        if (userWelcomeResponse != null && userWelcomeResponse.hasUserWelcomeWorkflow && userWelcomeResponse.url != null) {
            response.userWelcomeWorkflowResponse = userWelcomeResponse
            response.loginWorkflows?.add(WorkflowType.USER_WELCOME_WORKFLOW)
        }
        // The remote feature store is cleared only after the response is built; postLogin reads
        // its CHECK_APP_VERSION flag before this point.
        RemoteFeatureStore.clear()
        return response
    }

    /**
     * Maps the errors of the given stream to an empty success.
     */
    private fun swallowErrors(stream: Observable<out AuthResult>): Observable<AuthResult> {
        // Each AuthError emitted by the stream becomes an empty AuthSuccess through
        // LoginErrorMapper; other results are unchanged.
        return stream.flatMap(LoginErrorMapper.INSTANCE::invoke)
    }

    //region Helpers

    /**
     * Tells if the authenticated user must be saved in the saved users.
     */
    open fun shouldSaveUser(type: Account.Type?, user: SessionUser): Boolean {
        // The account is saved only when reconciliation is off, the app is not in demo mode and
        // the login did not use a ticket. For example, a TICKET login is never put into the saved
        // list here.
        return !AppConfig.isUserReconciliationEnabled() && !AppSession.isDemoMode() && !isTicket(type)
    }

    private fun isTicket(type: Account.Type?): Boolean {
        return type == Account.Type.TICKET
    }

    /**
     * True if only one preAuthenticatedUser
     */
    fun hasSinglePreAuthenticatedUser(oAuthPrecheck: OAuthPrecheck?): Boolean {
        // True only for exactly one entry; a null precheck or map compares null with 1 and gives
        // false.
        return oAuthPrecheck?.userPreAuthenticatedData?.size == 1
    }

    private fun getTicket(oAuthPrecheck: OAuthPrecheck?): String? {
        // Reads the entry for the map's first key; ide calls this only when the map has exactly
        // one entry.
        return oAuthPrecheck?.userPreAuthenticatedData
                ?.get(oAuthPrecheck.userPreAuthenticatedData?.entries?.firstOrNull()?.key)
                ?.ticketConsumerParameters
                ?.ticket
    }

    private fun getWebfarmOrigin(oAuthPrecheck: OAuthPrecheck?): String? {
        return oAuthPrecheck?.userPreAuthenticatedData
                ?.get(oAuthPrecheck.userPreAuthenticatedData?.entries?.firstOrNull()?.key)
                ?.ticketConsumerParameters
                ?.webfarmOrigin
    }
    //endregion

    /**
     * Update the user type of the authenticated user.
     *
     * @param type the new user type
     */
    fun updateAuthenticatedUserType(type: Account.Type? = null, updateAuthenticatedUser: Boolean = true) {
        // Does nothing without a session user.
        val session = AppSession.getUser() ?: return
        // The Account is copied from the session fields, with the rib reduced to its raw value and
        // the given type; a null type is kept as is.
        val user = Account(
                session.id, session.fullName, session.cin,
                session.primaryId, session.rib?.rawValue, type, session.contractType
        )
        saveAuthenticatedUser(user)
        if (updateAuthenticatedUser) {
            // The saved-list update is optional; IdeResponseHandler passes the result of
            // shouldSaveUser here.
            saveUserOrder(user)
        }
    }

    private fun reconcileAuthenticatedUser() {
        // Does nothing when no account is cached.
        val authenticatedUser = authenticatedUser ?: return

        // An exact match needs the same uniqueId and id, and either the same account number or no
        // account number on the saved entry.
        if (getSavedUsers().firstOrNull {
                    authenticatedUser.uniqueId == (it.uniqueId) && (authenticatedUser.accountNumber == it.accountNumber || it.accountNumber == null) &&
                            authenticatedUser.id == (it.id)
                } != null) {
            // if authenticated user is member of savedUsers
            saveUserOrder(authenticatedUser)
        } else {
            // An alias shares the uniqueId and account-number rule but has a different id. If that
            // alias has reinforced login, the signed-in account takes a PIN type, as in
            // syncAuthenticatedUserType.
            val sameUniqueIdUserAlias = getSavedUsers().firstOrNull {
                authenticatedUser.uniqueId == (it.uniqueId) &&
                        (authenticatedUser.accountNumber == it.accountNumber || it.accountNumber == null) &&
                        authenticatedUser.id != (it.id)
            }
            if (sameUniqueIdUserAlias != null && sameUniqueIdUserAlias.hasReinforcedLogin()) {
                authenticatedUser.type =
                        if (AppConfig.isPinCodeOnlyEnabled()) {
                            Account.Type.PIN_CODE
                        } else {
                            Account.Type.PASSWORD_AND_PIN_CODE
                        }
            }
            if (sameUniqueIdUserAlias != null) {
                moveUserToTop(authenticatedUser)
            } else {
                // A looser match on uniqueId alone, ignoring account numbers; it drives the same
                // type promotion.
                val randomPhysicsUserAlias = getSavedUsers().firstOrNull {
                    authenticatedUser.uniqueId == (it.uniqueId) && authenticatedUser.id != (it.id)
                }
                if (randomPhysicsUserAlias != null && randomPhysicsUserAlias.hasReinforcedLogin()) {
                    authenticatedUser.type =
                            if (AppConfig.isPinCodeOnlyEnabled()) {
                                Account.Type.PIN_CODE
                            } else {
                                Account.Type.PASSWORD_AND_PIN_CODE
                            }
                }
                if (randomPhysicsUserAlias != null) {
                    saveUserOrder(authenticatedUser)
                } else {
                    // New User
                    saveUserOrder(authenticatedUser)
                }
            }
        }
    }

    /**
     * Get the saved users, only the registered ones when [filter] is true.
     */
    fun getSavedUsers(filter: Boolean = false): ArrayList<Account> {
        // The lock is this instance. Unlike the companion version, the filter keeps the accounts
        // that EnrolmentRegistry reports as registered.
        synchronized(this) {
            val users = PreferenceStore.getObject(
                    SAVED_USERS_CACHE_KEY,
                    TypeToken.getParameterized(ArrayList::class.java, Account::class.java) as TypeToken<ArrayList<Account>>,
                    ArrayList<Account>()
            ) as ArrayList<Account>? ?: ArrayList()
            val result = users.filter { account ->
                !filter || EnrolmentRegistry.isRegistered(account.uniqueId)
            }
            return ArrayList(result)
        }
    }

    /**
     * Save the given user first in the saved users.
     */
    private fun saveUserOrder(account: Account) {
        // In multi-user mode an equal saved entry is replaced, and its phone number is copied onto
        // the new account first. For example, [A, B] with B' equal to B becomes [B', A]. Otherwise
        // the list is reduced to this one account.
        val savedUsers = getSavedUsers()
        if (AppConfig.isMultiUserEnabled()) {
            val index = savedUsers.indexOf(account)
            if (index != -1) {
                account.phoneNumber = savedUsers[index].phoneNumber
                savedUsers.removeAt(index)
            }
            savedUsers.add(0, account)
        } else {
            savedUsers.clear()
            savedUsers.add(0, account)
        }
        PreferenceStore.put(SAVED_USERS_CACHE_KEY, savedUsers)
        // The stored user name is erased when it equals this account's id and the reset flag is
        // on.
        if (AppConfig.isUserNameResetEnabled() && savedUserName == account.id) {
            PreferenceStore.put("USER_NAME", null)
        }
    }

    /**
     * The account is matched through Account equality, and the list is rewritten even when nothing
     * changed.
     */
    fun removeUser(user: Account) {
        val users = getSavedUsers()
        users.remove(user)
        PreferenceStore.put(SAVED_USERS_CACHE_KEY, users)
    }

    /**
     * The account is moved first if it is found by equality; the list is rewritten either way.
     */
    fun moveUserToTop(user: Account) {
        val users = getSavedUsers()
        val index = users.indexOf(user)
        if (index != -1) {
            users.removeAt(index)
            users.add(0, user)
        }
        PreferenceStore.put(SAVED_USERS_CACHE_KEY, users)
    }

    /**
     * Save whether the user is already a client.
     *
     * @param alreadyClient the flag value
     */
    fun setAlreadyClientFlag(alreadyClient: Boolean) {
        // Set to true by IdeResponseHandler for each session-opening login; read back by
        // isAlreadyClient, which defaults to false.
        PreferenceStore.put("ALREADY_CLIENT", alreadyClient)
    }

    /**
     * Get the value of alreadyClient.
     */
    val isAlreadyClient: Boolean
        get() = PreferenceStore.getObject("ALREADY_CLIENT", TypeToken.get(Boolean::class.javaObjectType), null) ?: false

    /**
     * Reads the value saved by savePasswordChangedDate, hashed per user id; null when no id is
     * given.
     */
    private fun getPasswordChangedDate(userId: String?): String? {
        return if (userId != null) {
            PreferenceStore.getObjectHashed("PASSWORD_CHANGED_DATE", TypeToken.get(String::class.java), null, userId)
        } else {
            null
        }
    }

    /**
     * A null user id stores nothing; a null date is still written for a known id.
     */
    fun savePasswordChangedDate(userId: String?, passwordChangedDate: String?) {
        if (userId != null) {
            PreferenceStore.putObjectHashed("PASSWORD_CHANGED_DATE", passwordChangedDate, userId)
        }
    }

    /**
     * The coroutine emits AuthLoading first, then the single captcha result, after which the
     * stream completes.
     */
    fun retrieveCaptchaTokenStream(): ReactiveRequest {
        val requestId = RequestId("RETRIEVE_CAPTCHA_TOKEN_STREAM_ID")
        val stream = rxObservable<AuthResult>(EmptyCoroutineContext) {
            send(AuthLoading())
            send(captchaFlowResult())
        }
        return ReactiveRequest(requestId, stream)
    }

    private suspend fun captchaFlowResult(): AuthResult {
        // Recaptcha.getClient returns a Result; a failure there becomes an AuthError with a fixed
        // message. The context must be the Application for this cast to succeed.
        val client = Recaptcha.getClient(Res.getContext() as Application, Res.getString(R.string.recaptchaSiteKey)).getOrNull()
                ?: return AuthError(returnMessage = "Error while retrieving Recaptcha client.")

        // On success the token becomes the AuthSuccess response. A RecaptchaException reports its
        // error code, and any other error reports its message.
        return client.execute(RecaptchaAction.LOGIN).fold(
                onSuccess = { token -> AuthSuccess(token) },
                onFailure = {
                    AuthError(it, returnMessage = if (it is RecaptchaException) {
                        "Error code: ${it.errorCode}"
                    } else {
                        it.message
                    })
                }
        )
    }

    /**
     * Disconnect request.
     *
     * @param device [String].
     *
     * @return the Observable.
     */
    fun disconnectStream(device: String): ReactiveRequest {
        // When the disconnect flag is off, no request is sent and a plain success is emitted at
        // once.
        Logger.debug("LoginRepository.disconnect has been called")
        return ReactiveRequest(
                RequestId("DISCONNECT_STREAM_ID"),
                if (AppConfig.isDisconnectEnabled()) {
                    // Each disconnect response is only logged by DisconnectResponseHandler and
                    // reaches the subscriber unchanged.
                    DisconnectService(device)
                            .executeDirect()
                            .doOnNext(DisconnectResponseHandler.INSTANCE::invoke)
                } else {
                    Logger.debug("DCNX not needed")
                    Observable.just(AuthSuccess())
                })
    }

    /**
     * The private constructor leaves INSTANCE as the only handler.
     */
    internal class GenerateUserIdHandler private constructor() : Function1<AuthResult, AuthResult> {
        override operator fun invoke(fv: AuthResult): AuthResult {
            // A success whose response is not a UserProfile, or whose id is null or blank, becomes
            // an AuthError; other results pass through unchanged.
            return if (fv is AuthSuccess && (fv.response as? UserProfile)?.id.isNullOrBlank()) {
                AuthError()
            } else {
                fv
            }
        }

        companion object {
            val INSTANCE = GenerateUserIdHandler()
        }
    }

    /**
     * Only logs each response; the result itself is not read.
     */
    internal class DisconnectResponseHandler private constructor() : Function1<AuthResult, Unit> {
        override operator fun invoke(fv: AuthResult) {
            Logger.debug("DCNX has responded")
        }

        companion object {
            val INSTANCE = DisconnectResponseHandler()
        }
    }

    /**
     * Perform check App version request.
     *
     * @return response.
     */
    private fun checkAppVersionStream(): ReactiveRequest {
        // Used by postLogin only when the remote CHECK_APP_VERSION feature is on; a MANDATORY
        // status in its answer adds MANDATORY_UPDATE.
        return ReactiveRequest(
                RequestId("CHECK_APP_VERSION_STREAM_ID"),
                AppVersionService().execute()
        )
    }

    /**
     * Perform request to generate user id from composed information.
     *
     * @return response.
     */
    fun generateNewUserIdStream(): ReactiveRequest {
        // The service result is checked by GenerateUserIdHandler, so a success without a usable id
        // reaches callers as AuthError.
        return ReactiveRequest(
                RequestId("GENERATE_NEW_USER_ID_STREAM_ID"),
                NewUserIdService()
                        .execute()
                        .map(GenerateUserIdHandler.INSTANCE::invoke)
        )
    }

    /**
     * Perform request to migrate the user id, then update the authenticated user.
     *
     * @return response.
     */
    fun migrateUserIdStream(newUserId: String, password: String): ReactiveRequest {
        // Runs only on success, and re-emits the result unchanged. A fingerprint account with
        // reinforced login has its biometric key moved to the new id; otherwise it falls back to
        // DEFAULT. The account then gets the new id, is cached and moved first in the saved list.
        val requestId = RequestId("MIGRATE_USER_ID_STREAM_ID")
        val stream = MigrateUserIdService(newUserId, password)
                .execute()
                .map { fv: AuthResult ->
                    if (fv is AuthSuccess) {
                        val user = authenticatedUser
                        if (user?.type == Account.Type.FINGERPRINT) {
                            if (user.hasReinforcedLogin()) {
                                BiometricKeyStore.migrateKey(newUserId)
                            } else {
                                user.type = Account.Type.DEFAULT
                            }
                        }
                        if (user != null) {
                            user.id = newUserId
                        }
                        if (user != null) {
                            saveAuthenticatedUser(user)
                        }
                        if (user != null) {
                            moveUserToTop(user)
                        }
                    }
                    fv
                }
        return ReactiveRequest(requestId, stream)
    }

    /**
     * Fetch the CGU version of the user.
     *
     * @param identificationTicket [String].
     * @param userId [String].
     *
     * @return the response.
     */
    fun cguStream(identificationTicket: String, userId: String): ReactiveRequest {
        // The service result is wrapped unchanged under its own request id.
        return ReactiveRequest(
                RequestId("CGU_STREAM_ID"),
                CguService(identificationTicket, userId).execute()
        )
    }

}

/*
 * Drives the identification step of login. It shows either an id entry field or a saved-user row,
 * sends identify and login requests through StreamCache to one lazily built EventDispatcher3, and
 * routes the outcome. A success goes through handleLoginResponse, which may first detour into a
 * change-password or PIN screen whose result comes back through onActivityResult, then stacks home
 * and workflow screens and finishes the activity. Errors are sorted by return code into OAuth2
 * redirects, security disconnects, browser pages, captcha, password retyping or the generic
 * handler. Each lazy property keeps whatever its first read returned, so these properties should
 * only be read once the fragment is attached.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.transition.TransitionSet
import androidx.lifecycle.Lifecycle
import app.ui.WebServiceRequest.HttpMethod
import com.cic_prod.epasal.R
import java.util.Locale

/**
 * Open so that variants can replace request building, help texts, layout and the empty callbacks
 * near the end. Validation outcomes arrive through onInputsValid and onInputsInvalid.
 */
open class CommonIdentificationFragment : FormFragment() {

    /**
     * Set by the presenter's onAction for each identify or login request, and disposed in onPause
     * so that a request in flight stops when the screen leaves the foreground.
     */
    protected var loginDisposable: Disposable? = null
    protected var secondaryHelpLink: StyledMaterialButton? = null
        private set
    protected lateinit var lisaHolder: ViewGroup
    /**
     * Handle of the captcha subscription from openSubstitutionFlow; it is disposed on token, on
     * error and in onPause.
     */
    private var pendingLogin: Disposable? = null
    protected var helpLink: StyledMaterialButton? = null
        private set
    /**
     * The id entry field, assigned only when the user type is NEW; load and getUniqueUserId read
     * it, and on the saved-user path it stays null.
     */
    protected var loginTask: FormItem? = null
        private set
    /**
     * Saved-user row, set only on the non-NEW path; its container is used as a shared element, and
     * a fresh empty View is created when this is null.
     */
    private var pendingSubmit: LoginUserFormItem? = null
    /**
     * True only for instances made by newInstance; it switches the dialog title and adds the
     * continue button in showLoginView.
     */
    private val isSubstitution: Boolean by lazy {
        arguments?.getBoolean("EXTRA_IS_SUBST") ?: false
    }
    /**
     * A missing or wrongly typed argument yields an empty SecurityState of type NEW, which makes
     * showLoginView show the id entry field.
     */
    protected val user: SecurityState by lazy {
        arguments?.getSerializable("EXTRA_USER") as? SecurityState
            ?: SecurityState(null, null, null, null, null, Account.Type.NEW, null)
    }
    /**
     * Read from the activity intent, not the fragment arguments; when present, errors are reported
     * back through the OAuth2 redirect in the presenter.
     */
    val oauth2PrecheckData: AuthRequest? by lazy {
        FragmentUtils.getAppCompatActivity(this)?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthRequest
    }
    /**
     * When true, createView skips the identification buttons.
     */
    private val readOnlyMode: Boolean by lazy {
        oauth2PrecheckData?.isReadOnlyAuthenticationMode ?: false
    }
    @Suppress("UNCHECKED_CAST")
    private val deepLinkParameters: HashMap<String, Any>? by lazy {
        FragmentUtils.getAppCompatActivity(this)?.intent?.getSerializableExtra("DEEP_LINK_PARAMETERS") as? HashMap<String, Any>
    }
    protected val hasOauth2Data: Boolean by lazy {
        oauth2PrecheckData != null
    }
    /**
     * Any non-empty value stops attachLoginFragment from switching to the saved user; together
     * with oauthUserFound it also removes the click action from the saved-user row.
     */
    private val badId: String? by lazy {
        FragmentUtils.getAppCompatActivity(this)?.intent?.getSerializableExtra("BAD_ID_EXTRA") as? String
    }
    /**
     * Defaults to true when the extra is missing or is not a Boolean.
     */
    private val oauthUserFound: Boolean by lazy {
        FragmentUtils.getAppCompatActivity(this)?.intent?.getSerializableExtra("EXTRA_IS_OAUTH2_USER_FOUND") as? Boolean ?: true
    }
    /**
     * One dispatcher shared by load and submitLoginRequest. Its handlers are created on first use
     * and are bound to this fragment.
     */
    private val presenter: EventDispatcher3 by lazy {
        val requestStateHandler = actionHandler()
        val errors = errorHandler()
        object : EventDispatcher3(errors, requestStateHandler) {
            override fun onAction(disposable: Disposable) {
                loginDisposable = disposable
            }

            // Results that arrive while the fragment is below RESUMED are dropped. When a login
            // warning is set, handleLoginResponse runs only after its dialog is dismissed, and the
            // early return keeps it from also running straight away.
            override fun onSpecialEvent(requestId: RequestId, success: SuccessEvent) {
                if (this@CommonIdentificationFragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (!AppConfig.isWatchdogDisabled()) {
                        StreamCache.subscribe(
                            ReactiveRequest(
                                RequestId("WATDOW_STREAM_ID"),
                                LoginRepository().watchdogStream()
                            )
                        )
                    }
                    SessionManager.onLoginSuccess()
                    val loginResponse = success.response as? StartupState
                    val warning = Labels.currentUser()?.additionalLoginWarning
                    if (warning != null && warning.isNotBlank()) {
                        val wrn = Labels.currentUser()?.additionalLoginWarning ?: ""
                        FragmentUtils.showDialogSafely(this@CommonIdentificationFragment,
                            DialogFactory.warning(message = wrn, buttonText = Res.string(2131887636)) {
                                handleLoginResponse(loginResponse)
                            }
                        )
                        return
                    }
                    handleLoginResponse(loginResponse)
                }
            }

            override fun dispatchEvent(requestId: RequestId, resultEvent: ResultEvent) {
                // Every error is logged and reported to SessionManager before it is routed,
                // whichever branch handles it later.
                val isError = resultEvent is ErrorResult
                if (isError) {
                    Logger.e("ReCommonIdentificationFragment onChanged error")
                    SessionManager.onLoginError()
                }
                if (resultEvent !is ErrorResult) {
                    super.dispatchEvent(requestId, resultEvent)
                    return
                }
                // The special-code branches below call requestStateHandler.onError themselves and
                // skip super.dispatchEvent, so the generic error handling and onLoginError run
                // only in the final else.
                val errorResult: ErrorResult = resultEvent
                // OAuth2 logins report errors back to the calling app, except for codes 1000 and 1100
                if (hasOauth2Data && !listOf(1000, 1100).contains(errorResult.returnCode)) {
                    // Example: with OAuth2 data, code 1030 ends here, so the security disconnect
                    // below is never reached; codes 1000 and 1100 fall through to the normal
                    // routing.
                    requestStateHandler?.onError(resultEvent)
                    FragmentUtils.showDialogSafely(this@CommonIdentificationFragment,
                        DialogFactory.message(errorResult.returnMessage ?: "") {
                            // The redirect URI is built from the error, the precheck data and the
                            // deep-link parameters; when no URI results, dismissing the dialog
                            // does nothing more.
                            AccountRepository.safeLet(oauth2PrecheckData, deepLinkParameters) { precheckData, parameters ->
                                val uri = OAuth2RedirectBuilder().buildUri(
                                    result = errorResult,
                                    precheckData = precheckData,
                                    error = OAuth2Error(Res.string(2131888724), errorResult.returnMessage),
                                    parameters = parameters
                                )
                                if (uri != null) {
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    // finishAffinity closes this activity and those below it in
                                    // the task, so the user returns to the app that asked for
                                    // authorization.
                                    activity?.finishAffinity()
                                    closeFragment()
                                }
                            }
                        }
                    )
                    return
                }
                // Codes 1030 and 1234 are fully handled by the companion helper, which shows its
                // own dialog, so routing stops here.
                if (handleSecurityErrorReturnCodes(errorResult, FragmentUtils.getAppCompatActivity(this@CommonIdentificationFragment), user)) {
                    return
                }
                if (errorResult.returnCode == 2000 && AppConfig.redirectsOnCode2000()) {
                    requestStateHandler?.onError(resultEvent)
                    startActivity(
                        BrowserActivity.newIntent(
                            Res.appContext(),
                            Res.string(2131889087),
                            Labels.baseUrl() + Res.string(2131889111),
                            showToolbar = true,
                            clearHistory = false
                        )
                    )
                } else if (errorResult.returnCode == 42421020 && AppConfig.isCreditLoginErrorEnabled()) {
                    requestStateHandler?.onError(resultEvent)
                    val bundle = Bundle().withString("ERROR_MESSAGE_EXTRA", errorResult.returnMessage)
                    startActivity(LinkIntentBuilder().build(LinkScheme.CREDIT_LOGIN_ERROR, bundle))
                } else if (errorResult.returnCode == 3000 && AppConfig.isCaptchaOnLoginEnabled()) {
                    requestStateHandler?.onError(resultEvent)
                    // Code 3000: when captcha consent is still missing, the consent screen opens
                    // first, and on RESULT_OK onActivityResult resumes with openSubstitutionFlow.
                    if (shouldShowSubstitutionHelp()) {
                        SingleFragmentActivity2.launch(this@CommonIdentificationFragment)
                    } else {
                        openSubstitutionFlow()
                    }
                } else if (errorResult.returnCode == 1092) {
                    requestStateHandler?.onError(resultEvent)
                    val defaultMessage = Res.string(2131888803)
                    val errorTitle = Res.string(2131888804)
                    // Whether the server's text may replace the default message is a config
                    // choice; a null server message still falls back to the default.
                    val errorMessage = if (AppConfig.usesServerMessageOnCode1092()) {
                        errorResult.returnMessage ?: defaultMessage
                    } else {
                        defaultMessage
                    }
                    FragmentUtils.showDialogSafely(this@CommonIdentificationFragment,
                        DialogFactory.create(
                            errorTitle,
                            errorMessage,
                            Res.string(2131887695),
                            true
                        ).apply { callback = TxConsumer {
                            // On confirmation, the default message is stored on the user as the
                            // retyping text and saved, then the same text is handed to the
                            // password fragment.
                            setRequiresPasswordRetypingText(user, defaultMessage)
                            addPasswordNestedIdentificationFragment(defaultMessage)
                        } }
                    )
                } else if (errorResult.returnCode == 10000) {
                    requestStateHandler?.onError(resultEvent)
                    FragmentUtils.showDialogSafely(this@CommonIdentificationFragment,
                        DialogFactory.message(errorResult.returnMessage ?: "") {
                            // Embedded devices only close the dialog; all other devices ask
                            // FragmentUtils to replace the parent fragment within fragment_holder.
                            if (!DeviceInfo.isEmbedded()) {
                                parentFragment?.let { FragmentUtils.replaceFragmentNow(it, container = R.id.fragment_holder) }
                            }
                        }
                    )
                } else {
                    super.dispatchEvent(requestId, resultEvent)
                    onLoginError(errorResult)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition waits for the OneShotPreDrawListener added in createView, so shared
        // elements animate only after layout.
        postponeEnterTransition()
        val data = oauth2PrecheckData
        val bundle = data?.userPreAuthenticatedData
        // Ticket authentication starts at once, without input, when the precheck data carries
        // exactly one pre-authenticated entry. loginTask is still null here, so only user.id can
        // supply the id, and without it no request is sent.
        if (data != null && bundle != null && bundle.size == 1 && oauth2PrecheckData?.isTicketAuthentication == true) {
            startLogin(null, Account.Type.TICKET, AuthMethod2.TICKET, null)
        }
    }

    override fun onStop() {
        super.onStop()
        // After the first stop the start-context extra is gone, so isDisconnect returns false from
        // then on.
        activity?.intent?.removeExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT")
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        lisaHolder = view.findViewById(R.id.lisa_holder)

        helpLink = view.findViewById(R.id.link_help_main)
        // The main link is shown only when both the main-link flag and the general help-link flag
        // are on.
        helpLink?.let { ViewUtils.setVisible(it, AppConfig.isMainHelpLinkEnabled() && AppConfig.isHelpLinkEnabled()) }
        helpLink?.text = mainHelpText()
        helpLink?.let { AccountRepository.styleAsLink(it) }
        helpLink?.setOnClickListener(helpClickListener())

        // The secondary link text follows the same help-page precedence as its click handler
        // below: in-app pages first, then web pages.
        val helpText = Res.string(if (AppConfig.hasInAppHelpPages()) {
            2131889254
        } else if (AppConfig.hasWebHelpPages()) {
            2131889456
        } else {
            2131889456
        })
        secondaryHelpLink = view.findViewById(R.id.link_help_secondary)
        secondaryHelpLink?.text = helpText
        secondaryHelpLink?.let { AccountRepository.styleAsLink(it) }
        // With neither in-app nor web help pages, or with no activity for the web case, a click
        // does nothing.
        secondaryHelpLink?.setOnClickListener {
            if (AppConfig.hasInAppHelpPages()) {
                startActivity(
                    WebPageActivity.newIntent(context, Res.string(2131888697), subtitle = Res.string(2131888621))
                )
            } else if (AppConfig.hasWebHelpPages() && activity != null) {
                startActivity(
                    BrowserActivity.newIntent(
                        Res.appContext(),
                        helpText,
                        Labels.baseUrl() + getString(2131889457),
                        showToolbar = true,
                        clearHistory = false
                    )
                )
            }
        }
        secondaryHelpLink?.let {
            ViewUtils.setVisible(it, AppConfig.isSecondaryHelpLinkEnabled() && AppConfig.isHelpLinkEnabled())
        }

        // Read-only OAuth2 mode hides these buttons even when the config enables them.
        if (AppConfig.hasIdentificationButtons() && !readOnlyMode) {
            addSecondaryButtons(view)
            view.findViewById<StyledMaterialButton>(R.id.help_button)?.setOnClickListener {
                Analytics.trackClick(2131886757, 2131886703, 2131886944, 2131887017, 2131887180, 2131887145)
                LinkScheme.buildIntentFor(it.context, LinkScheme.NEED_HELP)?.let(it.context::startActivity)
            }
        }

        // Releases the transition postponed in onCreate once the view is about to draw for the
        // first time.
        OneShotPreDrawListener.add(view, Runnable { startPostponedEnterTransition() })
        return view
    }

    // Subscribes to the captcha verification before retrying the login
    private fun openSubstitutionFlow() {
        // Each call builds a new request and dispatcher; onAction stores the handle in
        // pendingLogin, so success, error or onPause can dispose it.
        val request = LoginRepository().captchaRequest()
        val requestStateHandler = FragmentRequestStateHandler(this)
        StreamCache.subscribe(
            request,
            object : EventDispatcher3(stateHandler = requestStateHandler) {
                override fun onSpecialEvent(requestId: RequestId, success: SuccessEvent) {
                    // A response that is not a String reaches onCaptchaToken as null; the base
                    // version ignores the token, and subclasses decide whether to retry.
                    onCaptchaToken(success.response as? String)
                    pendingLogin?.dispose()
                }

                override fun onAction(disposable: Disposable) {
                    pendingLogin = disposable
                }

                override fun dispatchEvent(requestId: RequestId, resultEvent: ResultEvent) {
                    // The base dispatcher runs first, then errors are sent to the crash reporter
                    // and a dialog, and the subscription is dropped.
                    super.dispatchEvent(requestId, resultEvent)
                    if (resultEvent is ErrorResult) {
                        CrashReporter.report(
                            "Error in ReCaptcha Entreprise : ${resultEvent.returnMessage}",
                            resultEvent.throwable,
                            ReportedError.CAPTCHA_ERROR
                        )
                        FragmentUtils.showDialogSafely(this@CommonIdentificationFragment, InfoDialog.create(getString(2131887720), context))
                        pendingLogin?.dispose()
                    }
                }
            }
        )
    }

    private fun addSecondaryButtons(view: View) {
        // The layout from layoutId is attached into buttons_holder, so the lookups that follow
        // search the whole view, including the inflated buttons.
        view.findViewById<FrameLayout>(R.id.buttons_holder)?.let { holder ->
            LayoutInflater.from(view.context).inflate(layoutId(), holder, true)
        }
        view.findViewById<StyledMaterialButton>(R.id.become_customer_button)?.let { button ->
            if (AppConfig.isPayconiqEnabled()) {
                button.text = Res.string(2131888472)
                button.setOnClickListener {
                    val context = button.context
                    LinkScheme.buildIntentFor(context, LinkScheme.PAYCONIQ)?.let { startActivity(it) }
                }
            } else {
                button.setOnClickListener {
                    Analytics.trackClick(2131886752, 2131886703, 2131886934, 2131887017, 2131887180, 2131887145)
                    val context = button.context
                    startActivity(BrowserActivity.newIntent(context, "", "", showToolbar = true))
                }
            }
        }
    }

    /**
     * Shared by the main link text and by the click titles in helpClickListener, so both follow
     * the same precedence: in-app pages, then web pages, then the fallback.
     */
    open fun mainHelpText(): String {
        return Res.string(
            if (AppConfig.hasInAppHelpPages()) {
                2131889456
            } else if (AppConfig.hasWebHelpPages()) {
                2131889252
            } else {
                2131888451
            }
        )
    }

    open fun helpClickListener(): View.OnClickListener = View.OnClickListener {
        // Precedence: in-app help page, then in-app contact page, then web help at the base URL,
        // and finally the fallback string used as a URL on its own.
        if (AppConfig.hasInAppHelpPages()) {
            startActivity(WebPageActivity.newIntent(context, Res.string(2131888802), subtitle = Res.string(2131888621)))
        } else if (AppConfig.hasInAppContactPage()) {
            startActivity(WebPageActivity.newIntent(context, Res.string(2131888802), subtitle = mainHelpText()))
        } else if (AppConfig.hasWebHelpPages()) {
            val title = mainHelpText()
            val url = Labels.baseUrl() + getString(2131887539)
            startActivity(
                BrowserActivity.newIntent(Res.appContext(), title, url, showToolbar = true, clearHistory = false)
            )
        } else {
            startActivity(
                BrowserActivity.newIntent(
                    Res.appContext(),
                    getString(2131888451),
                    getString(2131887539),
                    showToolbar = true
                )
            )
        }
    }

    /**
     * Runs from onInputsValid. On the saved-user path loginTask is null and nothing is sent; a
     * typed id such as "12 34 56" is sent as "123456".
     */
    open fun load() {
        loginTask?.let {
            val userId = it.getValue()
            StreamCache.subscribe(
                LoginRepository().identifyRequest(userId?.replace(" ", ""), null),
                presenter
            )
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(2131887017, 2131887180, 2131887145)
        // When attachLoginFragment hands over to another fragment, this form is not rebuilt;
        // otherwise the form is rebuilt on every resume.
        if (!attachLoginFragment()) {
            showLoginView()
        }
    }

    override fun onPause() {
        super.onPause()
        loginDisposable?.dispose()
        pendingLogin?.dispose()
    }

    open fun showLoginView() {
        // Clearing first keeps repeated resumes from stacking duplicate elements.
        clearElements()
        if (user.type == Account.Type.NEW) {
            loginTask = addElement(
                createFormItem(
                    dialogTitle,
                    LoginRepository.getAuthenticatedUsers().isNotEmpty()
                ) { attachPendingFragment() }
            ) as FormItem
            // The empty-field rule is added only when the build enables login validation, so
            // otherwise an empty id passes straight to load.
            if (Compile.isLoginValidationEnabled()) {
                loginTask?.rules?.add(NotEmptyValidator(Res.string(2131888000)))
            }
        } else {
            val userName = user.userName ?: ""
            val userId = Account.obfuscate(user.id) ?: ""
            val acceptanceListener =
                if (!badId.isNullOrEmpty() && oauthUserFound) {
                    null
                } else {
                    View.OnClickListener { attachPendingFragment() }
                }
            pendingSubmit = LoginUserFormItem(userName, userId, acceptanceListener).also {
                addElement(it)
            }
        }

        // Substitution screens get a continue button under the form.
        if (isSubstitution) {
            showContinueButton()
        }
    }

    open fun submitLoginRequest(request: ReactiveRequest?) {
        // Without the exact-alarm permission the request is never sent; the user goes to the
        // permission screen and must submit again afterwards.
        if (!AlarmPermissions.isGranted("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")) {
            openAlarmPermissionScreen()
            return
        }
        request?.let {
            StreamCache.subscribe(it, presenter)
        }
    }

    /**
     * Shared entry point for the ticket login in onCreate and for subclasses; when no unique id
     * can be found, no request is built.
     */
    fun startLogin(
        otp: String?,
        type: Account.Type,
        authenticationMethod: AuthMethod2,
        pin: String?,
    ) {
        Logger.d("login has started")
        getUniqueUserId()?.let { uniqueId ->
            submitLoginRequest(
                buildLoginRequest(
                    uniqueId,
                    otp,
                    type,
                    authenticationMethod,
                    pin,
                    DeviceInfo.deviceIdFor(uniqueId)
                )
            )
        }
    }

    /**
     * Adds what this fragment knows to the caller's values: whether the user must retype the
     * password, the OAuth2 data, the deep-link parameters and the device flags.
     */
    open fun buildLoginRequest(
        uniqueId: String,
        otp: String?,
        type: Account.Type,
        authenticationMethod: AuthMethod2,
        pin: String?,
        deviceId: String?,
    ): ReactiveRequest =
        LoginRepository().loginRequest(
            uniqueId,
            otp,
            type,
            authenticationMethod,
            pin,
            user.requiresPasswordRetyping(),
            deviceId,
            oauth2PrecheckData,
            deepLinkParameters,
            DeviceFeatureFlags(context)
        )

    private fun openAlarmPermissionScreen() {
        startActivity(
            PermissionScreens.newIntent(
                context,
                AlarmPermissions.Type.ALARM.permissionScreen,
                originActivity = PermissionActivity::class.java
            )
        )
    }

    /**
     * The consent screen is needed only when captcha is enabled and consent has not been given
     * yet.
     */
    private fun shouldShowSubstitutionHelp(): Boolean = AppConfig.isCaptchaEnabled() && !CaptchaConsentSettings.isConsented()

    /**
     * Errors handled by this handler are also passed to onErrorResult, which subclasses may
     * override.
     */
    open fun errorHandler(): ErrorHandler2? = ErrorHandlerImpl(this) { onErrorResult(it) }

    open fun actionHandler(): RequestStateHandler? = FragmentRequestStateHandler(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The consent screen continues to the captcha only on RESULT_OK; the change-password and
        // PIN screens return a login response that goes back through handleLoginResponse.
        if (SingleFragmentActivity2.isLaunchRequest(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                openSubstitutionFlow()
            }
        } else if (LoginRequests.isChangePasswordRequest(requestCode)) {
            handleLoginResponse(LoginRequests.loginResponseFrom(data))
        } else if (ProcessActivity.isResultRequest(requestCode)) {
            handleLoginResponse(ProcessActivity.getLoginResponse(data))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleLoginResponse(loginResponse: StartupState?) {
        // Change password takes precedence over PIN. Both screens report back through
        // onActivityResult, so a login ends in onLoginResult only once no such workflow remains. A
        // null response goes straight to onLoginResult.
        if (loginResponse?.loginWorkflows?.contains(WorkflowType.CHANGE_PASSWORD) == true) {
            LoginRequests.startChangePassword(this@CommonIdentificationFragment, loginResponse)
        } else if (loginResponse?.loginWorkflows?.contains(WorkflowType.PIN_CODE) == true) {
            val uniqueId: String? = Labels.currentUser()?.uniqueId
            if (uniqueId != null) {
                val fullName = Labels.currentUser()?.fullName
                val userId = Account.obfuscate(Labels.currentUser()?.id)
                val authHelper = AuthHelper.createInfoTransaction(fullName, userId)
                ProcessActivity.launchLogin(this@CommonIdentificationFragment, uniqueId, authHelper)
            } else {
                // Without a current unique id the PIN screen is not launched and the login stops
                // here, apart from the log entry.
                CrashReporter.log("uniqueId is null", LogLevel.ERROR)
            }
        } else {
            onLoginResult(loginResponse)
        }
    }

    open fun onLoginResult(loginResponse: StartupState?) {
        finishWithLoginResult(loginResponse)
    }

    private fun finishWithLoginResult(loginResponse: StartupState?) {
        // Started for a result, this screen only returns RESULT_OK; otherwise it builds a fresh
        // task stack. In both cases the activity finishes.
        if (activity?.callingActivity == null) {
            // TaskStackBuilder starts the last added intent on top, so the home or web page intent
            // at the bottom is shown only after each workflow screen is closed.
            val stackBuilder = TaskStackBuilder.create(requireContext())
            val options = Bundle()
            if (AppConfig.isSpidEnabled()) {
                stackBuilder.addNextIntent(
                    WebPageActivity.newIntent(
                        context,
                        getString(2131887595),
                        subtitle = Res.string(2131888621),
                        clearTop = true
                    )
                )
                options.putBoolean(
                    "com.ei.spidengine.controls.loading.SpidLoadingActivity.SHOULD_DISCONNECT_ON_BACK_PRESSED_EXTRA",
                    true
                )
            } else {
                val intent = BottomNavigation.homeMenu()?.intent ?: ConnectivityHolder.homeIntent(context)
                stackBuilder.addNextIntent(intent)
            }
            // Demo mode skips the workflow screens and fingerprint registration and goes straight
            // to home.
            if (!Labels.isDemoMode()) {
                addLoginWorkflowIntents(stackBuilder, loginResponse)
                // Last, so it shows first: the fingerprint registration, with the id and password typed.
                if (BiometricHelper.isFingerprintUsable()) {
                    // Registration is added only when both a unique id and a typed password exist;
                    // the base typedPassword returns null, so here it applies only to subclasses.
                    AccountRepository.safeLet(getUniqueUserId(), typedPassword()) { userId, password ->
                        stackBuilder.addNextIntent(UnlockActivity.createIntent(requireContext(), userId, password))
                    }
                }
            }
            stackBuilder.startActivities(options)
        } else {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

    /** The password typed for this login; null for the logins that type none. */
    open fun typedPassword(): String? = null

    open fun getUniqueUserId(): String? {
        // A known user id wins. Otherwise the typed id is upper-cased with a fixed English locale,
        // so "ab12" becomes "AB12" whatever the device language.
        return user.id ?: loginTask?.getValue()?.uppercase(Locale.ENGLISH)
    }

    /**
     * Saves the whole security state right away, so the retyping text is kept for later logins of
     * this user.
     */
    private fun setRequiresPasswordRetypingText(securityState: SecurityState, email: String) {
        securityState.requiresPasswordRetypingText = email
        LoginRepository.saveAuthenticatedUser(securityState)
    }

    open fun createFormItem(
        userName: String,
        hint: Boolean,
        listener: () -> Unit,
    ): FormItem {
        return LoginFormItem(userName, hint, listener)
    }

    private val dialogTitle: String
        get() = getStringSafe(
            if (isSubstitution) 2131888354 else 2131888356
        )

    protected fun showContinueButton(): FormButton {
        // Only the first of the added validate and cancel pair is returned.
        return addValidateCancelButtons(getStringSafe(2131887633)).first as FormButton
    }

    protected fun isDisconnect(): Boolean {
        // True only while the start-context extra marks a start after disconnection; onStop
        // removes it.
        return activity?.intent?.extras?.getString("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT") ==
            "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION"
    }

    private fun attachLoginFragment(): Boolean {
        // Reinforced-login OAuth2 requests read a different list of saved users, chosen by this
        // flag.
        val isTroublesome = this.oauth2PrecheckData?.isReinforcedLoginRequired == true
        // Example: the saved list's first user is "B", this screen's user is "A" and there is no
        // bad id, so the login fragment for "B" takes over. An empty list with a non-NEW user
        // gives the new-user fragment, and any other case keeps this form.
        val fragment = if (LoginRepository.getAuthenticatedUsers(isTroublesome).isNotEmpty() &&
            user.uniqueId.let {
                it != null && it != LoginRepository.getAuthenticatedUsers(isTroublesome).first().uniqueId
            } &&
            badId.isNullOrEmpty()
        ) {
            val savedUser = LoginRepository.getAuthenticatedUsers(isTroublesome).first()
            LoginFragments.fragmentFor(LoginFragments.authMethodFor(savedUser), savedUser)
        } else if (LoginRepository.getAuthenticatedUsers(isTroublesome).isEmpty() &&
            user.type != Account.Type.NEW
        ) {
            LoginFragments.newUserFragment()
        } else {
            null
        }
        // Returning true tells onResume to skip showLoginView, because this fragment is being
        // replaced.
        return if (fragment != null) {
            val container = pendingSubmit?.container ?: View(context)
            parentFragment?.replaceFragment(
                fragment,
                R.id.fragment_holder,
                false,
                sharedElements = hashMapOf(
                    lisaHolder to lisaHolder.sharedTransitionName(),
                    container to container.sharedTransitionName()
                ),
                transition = FragmentTransitions.shared()
            )
            true
        } else {
            false
        }
    }

    fun addLoginWorkflowIntents(taskStackBuilder: TaskStackBuilder, loginResponse: StartupState?) {
        // Enrolment is handled before any screen is queued, even when no workflow asks for it.
        val checkEnrolmentResponse = loginResponse?.checkEnrolmentResponse
        MobileConfirmationManager().handleEnrolment(checkEnrolmentResponse)
        // Intents are queued in list order, so the last workflow in the list is shown first; null
        // entries and unlisted types add nothing.
        loginResponse?.loginWorkflows?.filterNotNull()?.forEach {
            when (it) {
                WorkflowType.MIGRATION -> {
                    taskStackBuilder.addNextIntent(OnboardingActivity.createIntent(requireContext(), AuthType.MIGRATION))
                }

                WorkflowType.MIGRATE_USER_ID -> {
                    taskStackBuilder.addNextIntent(ChangeUserIdIntents.newIntent(context))
                }

                WorkflowType.CHANGE_PASSWORD -> {
                    taskStackBuilder.addNextIntent(LoginRequests.changePasswordIntent(loginResponse))
                }

                WorkflowType.BAD_CONTRACT_NOT_SIGNED -> {
                    taskStackBuilder.addNextIntent(
                        ScreenActivity.createIntent(requireContext(), ScreenType.NOT_SIGNED_BAD_CONTRACT)
                    )
                }

                WorkflowType.MANDATORY_UPDATE -> {
                    taskStackBuilder.addNextIntent(
                        UpdateRequiredActivity.createIntent(
                            requireContext(),
                            loginResponse.checkAppVersionResponse?.update
                        )
                    )
                }

                WorkflowType.MOBILE_CONFIRMATION -> {
                    taskStackBuilder.addNextIntent(
                        if (AppConfig.usesEnrolmentActivity()) {
                            Intent(context, EnrolmentActivity::class.java)
                        } else {
                            // Eligibility is passed on only when an enrolment response exists;
                            // without one it is false.
                            val shouldEnroll = checkEnrolmentResponse != null && checkEnrolmentResponse.isEligible
                            OnboardingEnrolmentActivity.createIntent(requireContext(), shouldEnroll)
                        }
                    )
                }

                WorkflowType.USER_WELCOME_WORKFLOW -> {
                    taskStackBuilder.addNextIntent(
                        UserWelcomeWorkflowActivity.newIntent(loginResponse.userWelcomeWorkflowResponse)
                    )
                }

                WorkflowType.NEW_FEATURES_WORKFLOW -> {
                    taskStackBuilder.addNextIntent(
                        OnboardingActivity.createIntent(
                            requireContext(),
                            AuthType.PROMOTE_FEATURE_SLIDER,
                            loginResponse.newFeaturesWorkflowResponse
                        )
                    )
                }

                WorkflowType.NOMO_PUSH_NOTIFICATION -> {
                    taskStackBuilder.addNextIntent(
                        WebPageActivity.newRequestIntent(
                            context,
                            WebServiceRequestParams(
                                path = Res.string(2131889183),
                                linkType = LinkKind.RELATIVE,
                                httpMethod = HttpMethod.POST,
                                params = hashMapOf(
                                    "_wsversion" to "1",
                                    "media" to "AN",
                                    "token" to PushTokenStore().token().toString(),
                                    "applicationCode" to DeviceInfo.applicationCode(),
                                    "deviceModel" to Build.MODEL
                                ),
                            ),
                        )
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Stacks the password fragment on top of this one unless clearStack is set; only lisaHolder
     * moves as a shared element.
     */
    fun addPasswordNestedIdentificationFragment(otp: String? = null, clearStack: Boolean = false) {
        parentFragment?.replaceFragment(
            LoginFragments.passwordFragment(user, otp),
            R.id.fragment_holder,
            clearStack,
            sharedElements = hashMapOf(lisaHolder to lisaHolder.sharedTransitionName()),
            transition = FragmentTransitions.shared()
        )
    }

    private fun attachPendingFragment() {
        // Switching user clears the parent's back stack, so back does not return to this form.
        val container = pendingSubmit?.container ?: View(context)
        parentFragment?.replaceFragment(
            SwitchUserFragment(),
            R.id.fragment_holder,
            true,
            sharedElements = hashMapOf(
                lisaHolder to lisaHolder.sharedTransitionName(),
                container to container.sharedTransitionName()
            ),
            transition = FragmentTransitions.shared()
        )
    }

    open fun layoutId(): Int = R.layout.ident_single_button

    /**
     * A view without a transition name yields null and is later dropped from the shared elements.
     */
    private fun View.sharedTransitionName(): String? = ViewCompat.getTransitionName(this)

    /**
     * Shows [fragment] in [containerId] of this (parent) fragment, moving the [sharedElements]
     * with [transition]; [clearStack] drops the earlier screens first instead of stacking on them.
     */
    private fun Fragment.replaceFragment(
        fragment: Fragment,
        containerId: Int,
        clearStack: Boolean,
        sharedElements: HashMap<View, String?>,
        transition: TransitionSet
    ) {
        // Pops every entry of the receiver's child back stack; the new fragment is then added
        // without a back-stack entry, so back leaves the flow instead of returning.
        if (clearStack) childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        FragmentUtils.addNestedFragment(
            this, fragment, containerId, !clearStack,
            elements = HashMap(sharedElements.mapNotNull { (view, name) -> name?.let { view to it } }.toMap()),
            transition = transition
        )
    }

    /**
     * Hooks for subclasses; in this class they do nothing.
     */
    open fun onCaptchaToken(token: String?) {}

    open fun onErrorResult(errorResult: ErrorResult) {}

    open fun onValidationFailed(validators: List<Validator>) {}

    /**
     * Valid input starts an identify request, and invalid input only reaches the
     * onValidationFailed hook.
     */
    override fun onInputsValid() = load()

    override fun onInputsInvalid(invalid: List<Validator>) = onValidationFailed(invalid)

    open fun onLoginError(errorResult: ErrorResult) {}

    open fun refreshState() {}

    companion object {
        /**
         * The only factory shown; it sets the substitution flag, which changes the title and adds
         * the continue button.
         */
        fun newInstance(): CommonIdentificationFragment {
            return CommonIdentificationFragment().apply {
                arguments = Bundle().withSerializable("EXTRA_IS_SUBST", true)
            }
        }

        /**
         * Kept in the companion so it can be called without an instance. It returns true for codes
         * 1030 and 1234 even when no dialog is shown because the message or activity is null.
         * Dismissing the dialog tracks the dismissal, then ends the session and shows the login
         * again.
         */
        fun handleSecurityErrorReturnCodes(
            errorResult: ErrorResult,
            activity: AppCompatActivity?,
            securityState: SecurityState?
        ): Boolean {
            var forceChangePassword = false
            if (errorResult.returnCode == 1030 || errorResult.returnCode == 1234) {
                val message = errorResult.returnMessage
                if (message != null && activity != null) {
                    AccountRepository.showDialog(activity,
                        DialogFactory.message(message) {
                            MobileConfirmationManager.trackDismiss(securityState?.uniqueId, 2131887017, 2131887145)
                            Logger.i("ReCommonIdentificatioNFragment handleSecurityErrorReturnCodes onDismissAction ")
                            SessionManager.disconnect(showLogin = true)
                        }
                    )
                }
                forceChangePassword = true
            }
            return forceChangePassword
        }
    }
}

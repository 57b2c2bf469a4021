/*
 * Builds each section of the settings screen as a ReactiveRequest, which pairs a StreamId with an
 * Observable of ResultEvent. Each public method collects item objects in display order, using
 * FeatureChecks and session state to decide which ones appear, wraps them in SettingsGroup objects
 * and passes them to buildStream. The security, secure-auth and notification sections first wait
 * on a cached observable and build their groups inside flatMap. Any event that is not a
 * SuccessEvent passes through unchanged. buildStream emits the groups at once, unless some item is
 * a ValidatedField; then it loads every such field before it emits. Item callbacks route through
 * showMessageDialog to the analytics tracker.
 */
package app.ui

import app.ui.AppPrefs.Language
import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes

/**
 * Settings screen data stream source
 */
class SettingsStreams {

    /**
     * Returns either an immediate stream or one that waits on the enrolment check, depending on
     * whether mobile confirmation applies. Both variants share the same stream id.
     */
    fun securitySettings(context: Context): ReactiveRequest {
        // Holds items in display order: the optional biometrics entry, the timeout toggle and the
        // optional password change. The mobile confirmation entry is appended last, and only
        // inside the enrolment branch.
        val list = mutableListOf<Any>()

        //biometrics settings if one can be activated
        if (BiometricHelper.isFingerprintUsable() && !AppSession.isDemo())
            // Both conditions must hold, so demo sessions never get the biometrics entry, even on
            // a device with usable fingerprint hardware.
            list += DeactivatedSettingItem(context)

        //session timeout
        list += BaseToggle(
            title = ResourceStrings.getString(R.string.settings_session_timeout_title),
            text = ResourceStrings.getString(R.string.settings_session_timeout_text),
            key = "DECONNEXION_AUTOMATIC",
            defaultValue = false)


        // change password setting
        if (FeatureChecks.hasNativePasswordChange() ||
            FeatureChecks.hasWebPasswordChange()) {
            // The first matching branch wins, so when both native and web password change are
            // enabled only the native entry is added. At most one password item ever appears.
            when {
                FeatureChecks.hasNativePasswordChange() -> {
                    val title = context.getString(R.string.settings_change_password_title)
                    val intent = PasswordChangeActivity.createIntent()
                    list += IntentDialogItem(title, intent = intent)
                }

                FeatureChecks.hasWebPasswordChange() -> {
                    val title = context.getString(R.string.settings_web_change_password_title)
                    // The web variant opens a confirm dialog on the root URL plus a fixed services
                    // path, instead of a native screen.
                    val intent = ConfirmDialogs.ConfirmDialogBuilder.build(
                        context = ResourceStrings.getContext(),
                        title = context.getString(R.string.settings_web_change_password_title),
                        url = AppSession.rootUrl + "services/change_password.html",
                        acceptable = true,
                        forceExternal = false
                    )
                    list += IntentDialogItem(title, intent = intent)
                }
            }
        }

        // fetch the enrolment status to add the mobile confirmation entry
        val stream: Observable<ResultEvent> =
            if (MobileConfirmationManager.isMobileConfirmationActive() &&
                FeatureChecks.isEnrolmentSupported() &&
                !AppSession.isDemo()
            ) {

                // Builds the groups only on success; loading and error events are re-emitted as
                // they are, so subscribers can show progress or failure for this section.
                MobileConfirmationManager().checkEnrolment().cachedObservable.flatMap {
                    val event = it

                    when (event) {
                        is SuccessEvent -> {
                            // The cast assumes the enrolment check answers with
                            // TutorialEligibility; any other response type makes it throw inside
                            // flatMap.
                            val response = event.response as TutorialEligibility

                            // When redirectToTutorial is true the entry opens the onboarding
                            // screen, otherwise it goes straight to enrolment.
                            val intent = Intent(context,
                                if (response.redirectToTutorial)
                                    OnboardingEnrolmentActivity::class.java
                                else
                                    EnrolmentActivity::class.java)
                            // Each SuccessEvent works on its own copy of the captured list, so the
                            // mobile confirmation entry is added exactly once per emission.
                            val items = list.toMutableList()
                            items += IntentDialogItem("Confirmation Mobile", intent = intent, callback = { showMessageDialog(R.string.action_enrollment_title, R.string.action_enrollment_message) })

                            // None of these items is a ValidatedField, so buildStream emits a
                            // single SuccessEvent for this emission.
                            buildStream(arrayListOf(SettingsGroup(items = items)))
                        }

                        else -> Observable.just(event)
                    }
                }
            }
            else buildStream(arrayListOf(SettingsGroup(items = list)))

        // When the enrolment conditions fail, the stream is the plain buildStream of the list
        // built above and has no mobile confirmation entry.
        return ReactiveRequest(
            StreamId("SECURITY_SETTINGS_STREAM_ID"),
            stream
        )
    }

    /**
     * Always waits on the existing-enrolment check, with no feature gating, and shows the
     * confirmation actions only after a successful response.
     */
    fun secureAuthSettings(context: Context): ReactiveRequest {
        val fc = StreamId("SECURE_SETTINGS_AUTH_STREAM_ID")

        val stream = MobileConfirmationManager()
            .checkExistingEnrolment()
            .cachedObservable.flatMap {

                val event = it
                when (event) {
                    is SuccessEvent -> {
                        // The cast assumes an ApiResponse; its status supplies the other
                        // enrolments that are passed to the enrolled-devices screen.
                        val response = event.response as ApiResponse
                        val status = response.status

                        // The first three entries are confirm operation, enrolled devices and
                        // change PIN, in that order; each callback reports its own title with the
                        // shared confirmation message.
                        val list = arrayListOf(
                            IntentDialogItem(
                                "Opération à confirmer",
                                intent = TransactionActivity.createIntent(context, null,
                                    AuthHelper.getCurrentUniqueId()),
                                callback = { showMessageDialog(R.string.action_confirmation_title, R.string.action_confirmation_message) }
                            ),
                            IntentDialogItem(
                                "Appareils enrôlés",
                                intent = SingleFragmentActivity5.createIntent(context,
                                    EnrolmentOptionsHost::class.java,
                                    fragmentArgs = EnrolmentOptionsFragment.createArgs(status.otherEnrolmentsForUser, true, null)),
                                callback = { showMessageDialog(R.string.action_other_enrollment_title, R.string.action_confirmation_message) }
                            ),
                            IntentDialogItem(
                                "",
                                intent = PinCodeLauncher.createChangeIntent(context),
                                callback = { showMessageDialog(R.string.action_change_pincode_title, R.string.action_confirmation_message) }
                            )
                        )

                        // The forgotten-code entry is appended after the initial three, so it
                        // always shows fourth and last.
                        list += IntentDialogItem("",
                            intent = PinCodeLauncher.createForgottenIntent(
                                context,
                                AuthHelper.getCurrentUniqueId()),
                            callback = { showMessageDialog(R.string.action_forgot_code_title, R.string.action_confirmation_message) })

                        // All four entries go into one untitled group, and no validated fields are
                        // involved, so success yields one SuccessEvent.
                        buildStream(arrayListOf(
                            SettingsGroup(items = list)
                        ))
                    }

                    else -> Observable.just(event)
                }
            }

        return ReactiveRequest(fc, stream)
    }

    /**
     * The analytics opt-in item is always first; every other item depends on its own feature flag
     * and is added in the fixed order below.
     */
    fun privacySettings(): ReactiveRequest {
        val list = arrayListOf<Any?>(
            PianoAnalyticsOptInSetting()
        )

        //tracker opt-out toggle
        if (FeatureChecks.hasToggleSetting())
            list += ToggleSetting()

        // captcha consent
        if (FeatureChecks.hasCaptchaConsent())
            list += CaptchaConsentSettings()

        //error reporting
        if (FeatureChecks.hasErrorReporting())
            list += ErrorReportingSetting()

        //intents with rgpd info
        if (FeatureChecks.hasHelpLinks()) {
            // Help, terms and privacy links are added together under a single flag, so either all
            // three appear or none do.
            list += IntentDialogItem(
                title = ResourceStrings.getString(R.string.settings_help),
                callback = { showMessageDialog(R.string.action_help_title, R.string.action_privacy_message) },
                intent = buildHelpIntent())

            // The URL is the session root URL followed by a path extension read from resources;
            // the privacy link below is built the same way.
            list += IntentDialogItem(
                title = ResourceStrings.getString(R.string.settings_cgu),
                callback = { showMessageDialog(R.string.action_cgu_title, R.string.action_privacy_message) },
                intent = ConfirmDialogs.ConfirmDialogBuilder.build(
                    context = ResourceStrings.getContext(),
                    title = ResourceStrings.getString(R.string.settings_cgu),
                    url = AppSession.rootUrl + ResourceStrings.getString(R.string.settings_cgu_url_extension),
                    acceptable = true,
                    forceExternal = false
                ))

            list += IntentDialogItem(
                title = ResourceStrings.getString(R.string.settings_privacy),
                callback = { showMessageDialog(R.string.action_privacy_title, R.string.action_privacy_message) },
                intent = ConfirmDialogs.ConfirmDialogBuilder.build(
                    context = ResourceStrings.getContext(),
                    title = ResourceStrings.getString(R.string.settings_privacy),
                    url = AppSession.rootUrl + ResourceStrings.getString(R.string.settings_privacy_url_extension),
                    acceptable = true,
                    forceExternal = false
                ))
        }

        // This analytics entry is built without a callback, unlike the three help links above.
        if (FeatureChecks.hasAnalyticsIntent())
            list += IntentDialogItem(
                title = ResourceStrings.getString(R.string.settings_analytics_title),
                intent = AnalyticsTracker.createIntent(ResourceStrings.getContext())
            )

        val groups = arrayListOf(
            SettingsGroup(items = list)
        )

        return ReactiveRequest(StreamId("PRIVACY_SETTINGS_STREAM_ID"), buildStream(groups))
    }

    /**
     * Picks the help destination: a full configured URL opens in a web view, otherwise the
     * extension is appended to the root URL and opened through a confirm dialog.
     */
    private fun buildHelpIntent(): Intent {
        // we look up the help url config
        val helpUrl =
            ResourceStrings.getString(R.string.settings_help_url)
        val helpUrlExt =
            ResourceStrings.getString(R.string.settings_help_url_extension)
        val titleRes = ResourceStrings.getString(R.string.settings_help)
        val context = ResourceStrings.getContext()

        // A non-empty full help URL takes precedence. Only when it is empty does the extension
        // resource matter, giving AppSession.rootUrl followed by that extension.
        return when {
            // if a full url is defined, we open it directly
            helpUrl.isNotEmpty() ->
                WebViewActivity.createUrlIntent(context, url = helpUrl, title = titleRes)

            // otherwise, we append the help url extension to the root url
            else ->
                ConfirmDialogs.ConfirmDialogBuilder.build(context, titleRes, AppSession.rootUrl + helpUrlExt, forceExternal = false)
        }
    }

    /**
     * The mail-edit link is always present; the civility link is added only when the HAS_CIVILITY
     * feature is enabled.
     */
    fun personalInfoSettings(): ReactiveRequest {
        val list = mutableListOf<Any>()
        val groups = arrayListOf<SettingsGroup>()

        // pris en compte de la modification des informations personnelles
        list += IntentDialogItem(
            title = ResourceStrings.getString(R.string.settings_personal_informations_mail),
            callback = { showMessageDialog(R.string.action_personal_info_edit_title, R.string.action_personal_info_edit_message) },
            intent = ConfirmDialogs.ConfirmDialogBuilder.build(
                context = ResourceStrings.getContext(),
                title = ResourceStrings.getString(R.string.settings_personal_informations_mail),
                url = AppSession.rootUrl + ResourceStrings.getString(R.string.settings_personal_informations_mail_url_extension),
                acceptable = true,
                forceExternal = false
            )
        )

        // Both links share the personal-info edit message in their callbacks and differ only in
        // title and URL extension.
        if (FeatureChecks.isFeatureEnabled(FeatureCode.HAS_CIVILITY)) {
            // modification des données de civilité
            list += IntentDialogItem(
                title = ResourceStrings.getString(R.string.settings_civility),
                callback = { showMessageDialog(R.string.action_civility_edit_title, R.string.action_personal_info_edit_message) },
                intent = ConfirmDialogs.ConfirmDialogBuilder.build(
                    context = ResourceStrings.getContext(),
                    title = ResourceStrings.getString(R.string.settings_civility),
                    url = AppSession.rootUrl + ResourceStrings.getString(R.string.settings_civility_url_extension),
                    acceptable = true,
                    forceExternal = false
                )
            )
        }

        // The group is built positionally, with the title first and then the items.
        groups += SettingsGroup("", list)

        return ReactiveRequest(StreamId("PERSONAL_INFORMATIONS_STREAM_ID"), buildStream(groups))
    }

    /**
     * Offers one entry for each configured language other than the saved one. Confirming an entry
     * triggers switchLanguage, which saves the choice and restarts.
     */
    fun languageSettings(context: Context): ReactiveRequest {
        val fc = StreamId("LANGUAGES_SWITCH_STREAM_ID")

        val list = mutableListOf<Any?>()
        var availableLangs = mutableListOf<Language>()
        val groups = arrayListOf<SettingsGroup>()

        // language selection
        context.resources.getStringArray(R.array.array_app_language).forEach {
            Language.LanguageLookup.fromShortCode(it)?.let { availableLangs.add(it) }
        }

        availableLangs.forEach {
            // Excluding the saved language means the list shows only switch targets; with a single
            // configured language the group is empty.
            if (it != PrefsHelper.getSavedLanguage()) {
                // A language whose long-name string is blank gets no entry.
                ResourceStrings.getString(it.langFormatLongResId).takeIf { !it.isBlank() }?.let { item ->
                    list += CallbackRequest(
                        item, ConfirmationTexts(
                            positive = ResourceStrings.getString(R.string.menu_change_language),
                            title = ResourceStrings.getString(R.string.settings_change_language_confirm_alert),
                            yes = ResourceStrings.getString(R.string.text_yes),
                            no = ResourceStrings.getString(R.string.text_cancel)
                        ),
                        listener = {
                            switchLanguage(context, it)
                        })
                }
            }
        }

        groups += SettingsGroup("", list)

        return ReactiveRequest(fc, buildStream(groups))
    }

    /**
     * Switch app to the selected language and restarts the app.
     */
    private fun switchLanguage(context: Context, language: Language) {
        // Nothing happens unless saving the language reports success. If no restart intent can be
        // built, the language stays saved but the session is not cleared and there is no restart.
        if (PrefsHelper.setLanguage(context, language)) {
            SessionManager.buildRestartIntent(false)?.also {
                Logger.log("SettingRepository switchLanguage")
                // The session is cleared before the restart activity is started, so the app comes
                // back without the current session.
                SessionManager.clearSession()
                context.startActivity(it)
            }
        }
    }

    /**
     * Produces up to three groups (map filters, opening hours, satellite view), each behind its
     * own flag; when none apply, the group list is empty.
     */
    fun locationSettings(context: Context): ReactiveRequest {
        val fc = StreamId("LOCATION_SETTINGS_STREAM_ID")

        val groups = arrayListOf<SettingsGroup>()

        //map setting
        if (FeatureChecks.hasMapFilters()) {
            // agencies item
            val agencies = NavItem(text = "Afficher seulement les agences sur la carte",
                key = "MUST_DISPLAY_AGENCY_PREF_KEY",
                defaultValue = false)

            // ATM item, linked with the agencies item
            val atms = NavItem(text = "Afficher seulement les distributeurs de billets sur la carte",
                key = "MUST_DISPLAY_ATM_PREF_KEY",
                defaultValue = false)

            // Each item is registered as linked to the other in both directions, so the agency and
            // ATM filters know about each other.
            agencies.addLinkedItem(atms)
            atms.addLinkedItem(agencies)

            groups += SettingsGroup(title = ResourceStrings.getString(R.string.settings_services_title),
                items = arrayListOf(agencies, atms))
        }

        //opening hours
        if (FeatureChecks.hasOpeningHoursFilter()) {
            // The Monday filter is always in the opening-hours group; the Saturday filter is added
            // after it only when its own flag is set.
            val monday = BaseToggle(title = "Afficher seulement les agences ouvertes le lundi",
                key = "IS_OPEN_MONDAY_PREF_KEY",
                defaultValue = false)

            val list = arrayListOf(monday)

            if (FeatureChecks.hasSaturdayFilter()) {
                val saturday = BaseToggle(title = "Afficher seulement les agences ouvertes le samedi",
                    key = "IS_OPEN_SATURDAY_PREF_KEY",
                    defaultValue = false)

                list += saturday
            }

            groups += SettingsGroup(title = ResourceStrings.getString(R.string.settings_opening_hours_title),
                items = list)
        }

        //satellite view
        if (FeatureChecks.hasSatelliteView()) {
            groups += SettingsGroup(title = ResourceStrings.getString(R.string.settings_location_title),
                items = arrayListOf(
                BaseToggle(title = "Afficher la vue satellite",
                    key = "USE_SAT_VIEW_PREF_KEY",
                    defaultValue = false)

            ))
        }

        return ReactiveRequest(fc, buildStream(groups))
    }

    /**
     * Loads notification preferences and builds one group per category with one ValidatedField per
     * item. buildStream then reloads the preferences once for each field to bind their values.
     */
    fun notificationSettings(context: Context): ReactiveRequest {
        val fc = StreamId("NOTIFICATIONS_SETTINGS_STREAM_ID")
        return NomoCodeSource().load().cachedObservable.flatMap {
            val event = it

            when (event) {
                is SuccessEvent -> {
                    val response = event.response as NotificationPreferencesResponse

                    // A null preferences list makes groups null, and the stream emits an
                    // ErrorResult instead of groups.
                    val groups = response.preferences?.map { data ->
                        val title = data.title
                        // Each field reloads the preferences as its fallback, writes changes
                        // through setPreference, and judges its state by looking up its own
                        // functionCode.
                        val items =
                            data.preferenceItems.map { f ->
                                ValidatedField(title = f.title,
                                    subtitle = f.description,
                                    fallback = NomoCodeSource().load(),
                                    valueMapper = { NomoCodeSource().setPreference(f, it) },
                                    validator = {
                                        (it as NotificationPreferencesResponse).preferences
                                            ?.flatMap { it.preferenceItems }
                                            ?.find { it.functionCode == f.functionCode }
                                            ?.isEnabled ?: false
                                    })
                            }

                        SettingsGroup(title, items)
                    }

                    if (groups != null) {
                        // These groups contain ValidatedFields, so buildStream combines their
                        // fallback loads before emitting success.
                        buildStream(groups)
                    } else {
                        Observable.just(
                            ErrorResult()
                        )
                    }
                }

                else -> Observable.just(event)
            }
        }.let {
            ReactiveRequest(fc, it)
        }
    }

    /**
     * A single untitled group holding only the operations-details item.
     */
    fun operationsSettings(): ReactiveRequest {
        val fc = StreamId("OPERATIONS_SETTINGS_STREAM_ID")

        val list = arrayListOf(
            OperationsDetailsSetting()
        )

        val groups = arrayListOf(
            SettingsGroup(items = list)
        )

        return ReactiveRequest(fc, buildStream(groups))
    }


    /**
     * Flattens all groups into one item list; only the ValidatedField items decide whether the
     * result is immediate or waits on their sources.
     */
    fun buildStream(groups: List<SettingsGroup>): Observable<ResultEvent> {
        val items = groups.flatMap {
            it.items
        }

        // The order of validatedFields matches the order of the combined sources below, and the
        // index-based binding relies on it.
        val validatedFields: List<ValidatedField> = items.filterIsInstance<ValidatedField>()

        if (validatedFields.isEmpty()) {
            return Observable.just(SuccessEvent(groups))
        } else {
            // Each fallback is subscribed on the background scheduler. combineLatest emits only
            // after every source has produced a value, then again on each later emission.
            val list: List<Observable<*>> = validatedFields.map { it.fallback.cachedObservable.subscribeOn(Schedulers.background()) }

            return Observable.combineLatest(
                list
            ) {
                when {
                    // on error we return the first error object
                    it.any { it is ErrorResult } -> {
                        val errors: List<ErrorResult> = it.filterIsInstance<ErrorResult>()

                        errors.first()
                    }

                    // on loading we put a loading stream event
                    it.any { it is LoadingEvent } -> LoadingEvent()

                    // on successful data retrieval, we bind the values to the preference items
                    else -> {
                        // Reaching this branch means every latest value is assumed to be a
                        // SuccessEvent. Response i is stored in validatedFields[i]; for example,
                        // with two fields responses r0 and r1 go to fields 0 and 1.
                        it.map { (it as SuccessEvent).response }.forEachIndexed { index, r ->
                            validatedFields[index].value = r
                        }

                        // The same group objects are emitted, now carrying the bound values on
                        // their fields.
                        SuccessEvent(groups)
                    }
                }
            }
        }
    }

    /**
     * Sends one analytics event made of the tracking tag, the action key, the given title and
     * message, and the proceed and cancel labels; no dialog is shown here.
     */
    private fun showMessageDialog(@StringRes titleResId: Int,
                                  @StringRes messageResId: Int) {
        AnalyticsTracker.trackEvent(
            ResourceStrings.getString(R.string.settings_tracking_tag),
            ResourceStrings.getString(R.string.tracking_key_action),
            ResourceStrings.getString(titleResId),
            ResourceStrings.getString(messageResId),
            ResourceStrings.getString(R.string.dialog_proceed),
            ResourceStrings.getString(R.string.dialog_cancel)
        )
    }

    companion object {

        /**
         * Preference keys shared with code outside this class; the two key strings below are
         * private and exposed only through the lazy selector.
         */
        const val IS_VALID_PIANO_CONSENT = "IS_VALID_PIANO_CONSENT"

        const val IS_PIANO_ENABLED_DEFAULT_PREF_KEY = "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY"
        private const val IS_DCLIC_ENABLED_DEFAULT_TRUE_PREF_KEY = "IS_DCLIC_ACTIVATED_PREF_KEY"
        private const val IS_DCLIC_ENABLED_DEFAULT_FALSE_PREF_KEY =
            "IS_DCLIC_ACTIVATED_DEFAULT_FALSE_PREF_KEY"

        /**
         * The key is chosen once, on first access, from hasDclicDefaultTrue; later changes to that
         * flag do not switch the key for the rest of the process.
         */
        val IS_DCLIC_ENABLED_PREF_KEY: String by lazy {
            when {
                FeatureChecks.hasDclicDefaultTrue() -> IS_DCLIC_ENABLED_DEFAULT_TRUE_PREF_KEY
                else -> IS_DCLIC_ENABLED_DEFAULT_FALSE_PREF_KEY
            }
        }
    }
}

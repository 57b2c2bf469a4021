/*
 * Builds two reactive requests for the profile area. buildProfileScreen maps a stream of result
 * events into titled menu sections, and each entry depends on FlagReader flags and FeatureChecks.
 * A LoadingEvent passes through unchanged, and any other event becomes a SuccessEvent holding the
 * section list. buildChangePasswordScreen sends a password change, stores the returned change date
 * and, when a startup state is given, removes its change-password workflow. Both methods wrap
 * their stream in a ReactiveRequest keyed by a RequestId.
 */
package app.ui

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Function

internal class ProfileMenuBuilder {

    fun buildProfileScreen(context: Context): ReactiveRequest {
        val streamId = RequestId("PROFILE_STREAM_ID")
        // The remote profile entry is requested only when flag 36 is set and mobile login is
        // allowed. Otherwise one argument-less SuccessEvent is emitted at once, so the menu is
        // built without calling the endpoint.
        val remoteStream: Observable<ResultEvent> =
            if (FlagReader(context).getBoolean(36) && FeatureChecks.isMobileLoginAllowed(true))
                FeedNavigation().createObservable<ResultEvent>(RemoteEndpoint.PFM_PROFILE_ENTRY)
            else
                Observable.just<ResultEvent>(SuccessEvent())
        return ReactiveRequest(streamId, remoteStream.map(Function<ResultEvent, ResultEvent> { p0 ->
            if (p0 !is LoadingEvent) {
                // Every event other than LoadingEvent reaches this branch, not only SuccessEvent,
                // and is replaced by a SuccessEvent of sections.
                val list = ArrayList<MenuSection>()
                val accountSection = ArrayList<MenuItem4>()
                val personalSection = ArrayList<MenuItem4>()
                // This section only ever receives the affiliate entry, and it is listed with an
                // empty title.
                val reopenSection = ArrayList<MenuItem4>()
                // This is null when the event is not a SuccessEvent, which leaves out the remote
                // account entry.
                val reopenEntry = p0 as? SuccessEvent
                if (FeatureChecks.hasPersonalSection()) {
                    // The personal info item is always first in personalSection, which the later
                    // insertion of the privacy item at index 1 depends on.
                    val personalInfo = buildPersonalInfoItem()
                    personalSection.add(personalInfo)
                    if (FeatureChecks.hasContactSection()) {
                        // Both contact entries open a ConfirmDialogBuilder intent on
                        // AppSession.rootUrl plus a redirection path string.
                        val fillStatementItem = MenuItem4(
                            AppResources.getString(R.string.fill_statement),
                            R.drawable.re_ic_professional_infos,
                            ConfirmDialogBuilder.buildIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.fill_statement), AppSession.rootUrl + AppResources.getString(R.string.redirection_statement), null, null, null, true, false, false),
                            analytics = { MenuAnalytics.trackClick(2131886865, 2131887110) }
                        )
                        personalSection.add(fillStatementItem)
                        personalSection.add(
                            MenuItem4(
                                AppResources.getString(R.string.update_contacts_informations),
                                R.drawable.re_ic_contact_infos,
                                ConfirmDialogBuilder.buildIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.update_contacts_informations), AppSession.rootUrl + AppResources.getString(R.string.redirection_contact), null, null, null, true, false, false),
                                analytics = { MenuAnalytics.trackClick(2131886861, 2131887110) }
                            )
                        )
                    }
                    // This section is added whenever the personal feature is on, even if it holds
                    // only the personal info item.
                    list.add(MenuSection(AppResources.getString(R.string.profile_category_profile), personalSection))
                }
                // The documents section needs flag 28, the documents feature and a non-demo
                // session. Its first item is then always present, and the load and e-documents
                // items each need their own flag and check.
                if (FlagReader(context).getBoolean(28) && FeatureChecks.hasDocumentsSection() && !AppSession.isDemo()) {
                    val documentsSection = ArrayList<MenuItem4>()
                    documentsSection.add(MenuItem4(AppResources.getString(2131889113), R.drawable.re_ic_profile_documents, DocumentsRoute().createIntent(LinkScheme.DOCUMENTS)))
                    if (FlagReader(context).getBoolean(33) && FeatureChecks.canLoadDocuments())
                        documentsSection.add(MenuItem4(AppResources.getString(R.string.profile_load_document), R.drawable.re_ic_load_document, buildContactIntent()))
                    if (FlagReader(context).getBoolean(29) && FeatureChecks.hasEDocuments())
                        documentsSection.add(MenuItem4(AppResources.getString(R.string.profile_category_edocuments), R.drawable.re_ic_e_documents, WebViewActivity.createRedirectIntent(AppResources.getPrimaryResources(), WebViewActivity::class.java, AppResources.getString(R.string.profile_url_edocuments), null, null, true)))
                    list.add(MenuSection(AppResources.getString(2131889114), documentsSection))
                }
                // From here on, accountSection fills in this order, with each entry only if its
                // check passes: account, loan, remote entry, language, password, privacy fallback,
                // documents, notifications, security info, investor.
                if (FlagReader(context).getBoolean(30) && FeatureChecks.hasAccountSection())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.profile_category_account), R.drawable.re_ic_account, BrowserIntents.createBrowserIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.balance_url))))
                if (FlagReader(context).getBoolean(35) && FeatureChecks.hasLoanSection())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.profile_category_loan), R.drawable.re_ic_account, ConfirmDialogBuilder.buildIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.profile_category_loan), AppSession.rootUrl + AppResources.getString(R.string.profile_url_loan), null, null, null, false, false, false)))
                // the remote response may carry an extra account entry
                val listitem = reopenEntry?.response as? MenuItem4
                listitem?.let { accountSection.add(it) }
                if (FlagReader(context).getBoolean(31) && FeatureChecks.hasLanguageSetting())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.settings_category_language), R.drawable.re_ic_profile_language, fragmentClass = LanguageFragment::class.java))
                // The change-password entry has no condition, so accountSection is never empty.
                accountSection.add(MenuItem4(AppResources.getString(R.string.settings_category_change_password), R.drawable.re_ic_password, fragmentClass = SecurityFragment::class.java))
                val privacyMenuItem = MenuItem4(AppResources.getString(R.string.settings_privacy_title), R.drawable.re_ic_privacy, fragmentClass = PrivacyFragment::class.java)
                // If privacy-first is on but personalSection is empty, for example because the
                // personal feature is off, the fallback check decides instead. If neither holds,
                // the privacy item is not added anywhere.
                if (FeatureChecks.hasPrivacyFirst() && personalSection.isNotEmpty())
                    // Index 1 places privacy right after the personal info item, when
                    // personalSection holds at least one entry.
                    personalSection.add(1, privacyMenuItem)
                else if (FeatureChecks.hasPrivacyFallback())
                    accountSection.add(privacyMenuItem)
                if (FeatureChecks.hasDocumentsMenu())
                    accountSection.add(MenuItem4(AppResources.getString(2131889112), R.drawable.re_ic_document, BrowserIntents.createBrowserIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.profile_url_documents))))
                if (FlagReader(context).getBoolean(34) && FeatureChecks.hasNotifications() && !AppSession.isDemo())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.settings_category_notifications), R.drawable.re_ic_notifications, fragmentClass = NotificationsFragment::class.java))
                if (FeatureChecks.isYoungContract())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.security_info_menu_title), R.drawable.menu_operation_details, fragmentClass = SecurityInfoFragment::class.java))
                val config = AppSession.config
                // The affiliate entry uses the config's own root URL, not AppSession.rootUrl.
                // It is skipped when the config or that URL is null.
                if (config != null) {
                    val url: String? = config.rootUrl
                    if (url != null && FeatureChecks.hasAffiliateProfile())
                        reopenSection.add(MenuItem4(AppResources.getString(R.string.profile_category_affiliate), R.drawable.re_ic_societaires, ConfirmDialogBuilder.buildIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.profile_category_affiliate), url + AppResources.getString(R.string.url_affiliate), null, null, null, false, false, false)))
                }
                if (FlagReader(context).getBoolean(32) && FeatureChecks.hasInvestorSpace())
                    accountSection.add(MenuItem4(AppResources.getString(R.string.profile_category_investor), R.drawable.re_ic_profile_investor, WebViewActivity.Companion.createUrlIntent(AppResources.getPrimaryResources(), AppResources.getString(2131889860) + AppResources.getString(2131889127), null, AppResources.getString(R.string.profile_category_investor))))
                // servicesSection holds at most the sponsorship entry and may stay empty.
                val servicesSection = ArrayList<MenuItem4>()
                if (FeatureChecks.isFeatureEnabled(FeatureCode.SPONSORSHIP_GROUP))
                    servicesSection.add(MenuItem4(AppResources.getString(R.string.profile_category_sponsorship), R.drawable.re_ic_sponsoring, WebViewActivity.Companion.createRedirectIntent(AppResources.getPrimaryResources().applicationContext, WebViewActivity::class.java, AppResources.getString(R.string.profile_url_sponsorship), null, AppResources.getString(R.string.profile_category_sponsorship))))
                // These three sections are added even when they are empty. They come after the
                // personal and documents sections when those exist, in the order affiliate,
                // account, services.
                list.add(MenuSection("", reopenSection))
                list.add(MenuSection(AppResources.getString(R.string.category_account), accountSection))
                list.add(MenuSection(AppResources.getString(R.string.category_services_profile), servicesSection))
                // The cast to ResultEvent makes the lambda's return type match the declared
                // Function<ResultEvent, ResultEvent>.
                return@Function SuccessEvent(list) as ResultEvent
            } else {
                return@Function p0
            }
        }))
    }

    /**
     * With HAS_CIVILITY the item opens TermsFragment2 in the app. Without it, the item opens a
     * ConfirmDialogBuilder intent whose dialog title is update_personal_informations, while the
     * menu title stays my_personal_informations.
     */
    private fun buildPersonalInfoItem(): MenuItem4 {
        return if (FeatureChecks.isFeatureEnabled(FeatureCode.HAS_CIVILITY))
            MenuItem4(AppResources.getString(R.string.my_personal_informations), R.drawable.re_ic_personal_infos, fragmentClass = TermsFragment2::class.java)
        else
            MenuItem4(
                AppResources.getString(R.string.my_personal_informations),
                R.drawable.re_ic_personal_infos,
                ConfirmDialogBuilder.buildIntent(AppResources.getPrimaryResources(), AppResources.getString(R.string.update_personal_informations), AppSession.rootUrl + AppResources.getString(R.string.redirection_account), null, null, null, true, false, false)
            )
    }

    private fun buildContactIntent(): Intent {
        val deprecatedUrl: String = AppResources.getString(R.string.deprecated_document_load_url)
        val deprecateDesc = AppResources.getString(R.string.deprecated_document_load_description)
        val contactTitle = AppResources.getString(R.string.profile_load_document)
        val resources = AppResources.getPrimaryResources()
        // A non-empty deprecated URL wins and opens in WebViewActivity. When that string is empty,
        // the description string is appended to AppSession.rootUrl and opened through
        // ConfirmDialogBuilder.
        return if (deprecatedUrl.length > 0)
            WebViewActivity.Companion.createRedirectIntent(resources, WebViewActivity::class.java, deprecatedUrl, null, contactTitle, true)
        else
            ConfirmDialogBuilder.buildIntent(resources, contactTitle, AppSession.rootUrl + deprecateDesc, null, null, null, true, false, false)
    }

    fun buildChangePasswordScreen(currentPassword: String, newPassword: String, confirmNewPassword: String, loginResponse: StartupState?): ReactiveRequest {
        // The stream id joins a fixed prefix and the three passwords, separated by spaces. Each
        // password is converted to bytes with CharsetHolder.forDeterministicIo and then passed
        // through AccountRepository.encode.
        val streamId: String = "CHANGE_PASSWORD_STREAM_ID " + AccountRepository.encode(currentPassword.toByteArray(CharsetHolder.forDeterministicIo)) + " " + AccountRepository.encode(newPassword.toByteArray(CharsetHolder.forDeterministicIo)) + " " + AccountRepository.encode(confirmNewPassword.toByteArray(CharsetHolder.forDeterministicIo))
        val dateStream = ChangePasswordRequest(currentPassword, newPassword, confirmNewPassword).send()
        // Each upstream event is turned into a one-element Observable, so the result stream emits
        // exactly one event per request event.
        val finalStream = dateStream.flatMap<ResultEvent>(Function<ResultEvent, Observable<ResultEvent>> { p0 ->
            if (p0 is SuccessEvent) {
                val success = p0 as SuccessEvent
                // A successful response must be a PasswordChangeDateResponse, because this cast
                // throws for any other type.
                val passwordChangeDate = (success.response as PasswordChangeDateResponse).passwordChangedDate
                // The date is saved under the config's uniqueId, which is passed as null when
                // AppSession.config is null.
                LoginRepository().savePasswordChangedDate(AppSession.config?.uniqueId, passwordChangeDate)
                val loginResponse = loginResponse
                // When a startup state is given, CHANGE_PASSWORD is removed from its workflows if
                // that list exists, and the state is emitted in place of the date response.
                if (loginResponse != null) {
                    loginResponse.loginWorkflows?.remove(WorkflowType.CHANGE_PASSWORD)
                    return@Function Observable.just<ResultEvent>(SuccessEvent(loginResponse))
                } else
                    return@Function Observable.just<ResultEvent>(SuccessEvent(success.response!!))
            } else
                return@Function Observable.just(p0 as ResultEvent)
        })
        // The request is keyed by the password-derived id, not a fixed one.
        return ReactiveRequest(RequestId(streamId), finalStream)
    }

}

/*
 * Resolves in-app link strings into screens: each enum entry pairs a URL prefix with a flag taken
 * from FeatureChecks, and the Resolver companion tests a link's URL against those prefixes to
 * classify it, build an Intent for it or act on it directly. Matching is by prefix, tried top to
 * bottom, so the first prefix that fits decides the result. buildIntent does most of the work;
 * startWebActivity calls it first and handles a few links itself only when it returns null. Many
 * branches pass the whole SpidLink as the serializable "SPID_LINK_EXTRA" so the target screen can
 * read its URL and parameters.
 */
package app.ui

import android.content.ComponentName
import android.content.Context
import app.ui.ParametersScreen.ParametersLauncher
import app.ui.BottomNavigation.TabState
import app.ui.WebServiceRequest.HttpMethod
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.lang.reflect.Type
import java.util.Locale

/**
 * scheme is the prefix tested with startsWith. Entries that end in "://" need that separator, but
 * bare words such as "home" or "exit" match any URL that begins with those letters, so "homepage"
 * resolves to HOME. isFeatureAvailable is computed once, when the enum constants are created on
 * first use of the class. scheme is a var, so assigning it at runtime changes every match in
 * Resolver.
 */
enum class LinkScheme(var scheme: String, val isFeatureAvailable: Boolean = true) {
    HOME("home"),
    REFRESHPRC_HOME("refreshprc_home"),
    LYF_PAY_OLD_ENROLMENT("fivory://", isFeatureAvailable = FeatureChecks.isLyfPayEnabled()),
    LYFPAY("lyfpay://", isFeatureAvailable = FeatureChecks.isLyfPayEnabled()),
    LYFPAY_PAYLIB("paylib://", isFeatureAvailable = FeatureChecks.isLyfPayEnabled()),
    LYFPAY_TUTORIAL("lyf_tutorial://", isFeatureAvailable = FeatureChecks.isLyfPayEnabled()),
    /**
     * All entries whose scheme is "unavailable" share one prefix, so no URL can tell them apart
     * and buildIntent has no branch for them. IRCC_TEST_SHUNT_SVI, for example, is only passed as
     * a key to IrccNavigation.createIntent.
     */
    LYFPAY_OAUTH("unavailable", isFeatureAvailable = FeatureChecks.isLyfPayEnabled()),
    INTENT("intent://"),
    EXIT("exit"), SECURE_INAPP("secure_inapp"),
    ACM("acm://",isFeatureAvailable = FeatureChecks.isAcmEnabled()),
    CONTACT("contact://"),
    APP_WEBSITE("app_website://"),
    APPWEBSITE("appwebsite://"),
    CARDS("cards://"), FUNDING("funding://",isFeatureAvailable = FeatureChecks.isCreditEnabled()), LOCATOR("locator://",isFeatureAvailable = FeatureChecks.isLocatorEnabled()), PHONE_NUMBERS("phone_numbers://"), E_ACCIDENT_REPORT("econstat://"),
    SUPPORT("support://"), RIB("rib://",isFeatureAvailable = FeatureChecks.isDocumentsEnabled()), DOCUMENTS("documents://",isFeatureAvailable = FeatureChecks.isDocumentsEnabled()), DOCUMENTS_AND_RIB("docs://",isFeatureAvailable =FeatureChecks.isDocumentsEnabled() ),
    HUB_TRANSFER("hubtransfer://",isFeatureAvailable =FeatureChecks.isHubTransferEnabled() ),
    BROKERAGE("brokerage://",isFeatureAvailable =FeatureChecks.isBrokerageEnabled() ),
    BROKERAGE_OFFLINE("brokerage_offline://",isFeatureAvailable =FeatureChecks.isBrokerageEnabled() ), ACTIVITY("activity://"), MORE("more://"), BANK_TELLER("bankteller://",isFeatureAvailable =FeatureChecks.isBankTellerEnabled() ),
    NEW_MESSAGE("newmsgs://"), MESSAGING("msgs://"), BROWSER_IN_APP("browser_in_app://"), EXTERNAL_BROWSER("external_browser://"),
    WEBCALLBACK("webcallback://"), SPID("spid://"), ETALIS("etalis://"), CHAT("chat://"), PROFILE("profile://"),
    INFOS_SECURITY("infos_securite://"), ACCOUNT("account://"), SECURITY_MENU("security_menu://"), SECURITY_ENROLMENT("security_enrolment://"),
    SECURITY_TRANSACTION_TO_CONFIRM("security_transaction_to_confirm://"),REVOLVING_CREDIT("revolving://"),
    LOAN_DETAILS("loan_details://"), CREDIT_DETAILS("credit_details://",isFeatureAvailable=FeatureChecks.isCreditEnabled() ),
    CREDIT_LOGIN_ERROR("credit_login_error://",isFeatureAvailable=FeatureChecks.isCreditEnabled()),
    LATE_PAYMENT("late_payment://",isFeatureAvailable=FeatureChecks.isCreditEnabled() ),
    CREDIT_REFRESH_BROWSER_IN_APP("credit_refresh_browser_in_app://",isFeatureAvailable=FeatureChecks.isCreditEnabled() ),
    PFM_FILTERED_OPERATIONS("pfm_filtered_operations://"), BRANCH_DETAIL("unavailable",isFeatureAvailable =FeatureChecks.isLocatorEnabled()),
    BROKERAGE_PORTFOLIO("unavailable",isFeatureAvailable =FeatureChecks.isBrokerageEnabled()), PUSH_PREFERENCES("push_preferences://"),
    /**
     * IRCC and IRCC_HUMAN_CHAT_ONLY get intents from buildIntent, but findLinkType has no case for
     * them and returns null.
     */
    IRCC("ircc://",isFeatureAvailable =FeatureChecks.isIrccEnabled(true)), IRCC_HUMAN_CHAT_ONLY("ircc_human_chat_only://",isFeatureAvailable =FeatureChecks.isIrccHumanChatEnabled()), IRCC_CONSULT_TERMS("unavailable",isFeatureAvailable =FeatureChecks.isIrccEnabled(true)),IRCC_TEST_SHUNT_SVI("unavailable",isFeatureAvailable =FeatureChecks.isIrccEnabled(true)),
    FINGERPRINT_SUCCESS("touchid_success"),
    SECURED_CONTACT_INFORMATION_UPDATE_SUCCESS("secured_contact_information_update_success"), MISSING_SECURED_CONTACT_INFORMATION("missing_secured_contact_information"),
    TEST_SHUNT_SVI("test_shunt_svi://"),
    PAYCONIQ("payconiq://"), OFFERS("offers://"), EXPRESS_TRANSFER("express_transfer://"),
    MANAGE_CONTACTS("manage_contacts://"), PRIVACY("privacy://"), OTHER_APPLICATION("other_application://"),
    REFRESH_PFM_CARBON("did_refresh_carbon://"), EXPENSES("expenses://"),
    PASSWORD_CHANGE("password_change://"),
    OTP_SUCCESS("otp_success://"), ITSME_AUTHENTICATION("itsmeauthentication://"),
    SECURITY_OPTIONS("security_options://"), PRIVACY_POLICIES("privacy_policies://"),
    PFM_SETTINGS("pfm_settings://"), OPERATIONS_DETAILS_SETTINGS("operation_details_settings://"),
    RATE_APP("rate_app://"), OPPOSITION("opposition://"), NEED_HELP("need_help://"),
    CUSTOMIZE_ACCOUNTS("customize_accounts://"), LOGOUT("logout://"), DEVICE_INFO("device_info://"),
    /**
     * SAVE_DATA yields an intent only when the link has a redirectUrl parameter; without one,
     * startWebActivity performs the save action itself. LOAD_DATA always yields an intent.
     */
    SAVE_DATA("save_data://"),LOAD_DATA("load_data://");

    companion object Resolver {
        /**
         * Returns true when the URL starts with any entry's scheme, ignoring case, and false for a
         * null URL. Feature flags are not consulted, so a URL for a disabled feature still
         * matches.
         */
        fun matchesAnyScheme(url: String?) = url?.let {
            LinkScheme.values().any {
                // The URL is lowercased once per entry, using the English locale on both sides so
                // the result does not depend on the device language.
                url.lowercase(Locale.ENGLISH)
                    .startsWith(it.scheme.lowercase(Locale.ENGLISH))
            }
        } ?: false

        /**
         * Starts the screen for a link from a fragment. It first asks buildIntent for an intent,
         * and only when that returns null does it try old enrolment, exit, contact, logout and
         * save-data, in that order. Anything else is logged and dropped.
         */
        fun startWebActivity(link: SpidLink, fragment: Fragment) {
            // A fragment that is not attached has no context, so nothing happens and nothing is
            // logged.
            val context = fragment.context ?: return
            val intent = buildIntent(context, link)
            if (intent != null) {
                Bundles.startActivity(context, intent)
            } else if (link.url?.startsWith(LYF_PAY_OLD_ENROLMENT.scheme) == true) {
                LyfPayNavigation().start(
                    LYF_PAY_OLD_ENROLMENT,
                    Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link)
                )
            } else {
                // A null URL counts as not-exit and falls through to the remaining checks.
                val exit = link.url?.lowercase(Locale.ENGLISH)?.let {
                    it.startsWith(EXIT.scheme)
                } ?: false

                // The exit only happens when the fragment's activity is an AppCompatActivity;
                // otherwise the link is silently ignored.
                if (exit) {
                    (fragment.activity as? AppCompatActivity)?.let {
                        // A tab-loading activity leaves through exitTab rather than the general
                        // exit.
                        if (it is TabLoadingActivity)
                            ContactsDialog.exitTab(it)
                        else
                            ContactsDialog.exit(it, "")
                    }
                } else if (link.url?.startsWith(CONTACT.scheme) == true) {
                    startContactActivity(fragment, link)
                } else if (link.url?.startsWith(LOGOUT.scheme) == true) {
                    // LOGOUT has no branch in buildIntent, so every logout link reaches this line.
                    SessionManager.logout(forced = true)
                } else if (link.url?.startsWith(SAVE_DATA.scheme) == true) {
                    // Reached only for a save-data link without redirectUrl, because buildIntent
                    // already returns an intent when that parameter exists. The action runs
                    // without opening a screen, and the link travels in the bundle.
                    OAuthLauncher().perform(
                        FeatureAction.NFC_PAYMENT_SAVE_DATA_WITHOUT_REDIRECTION ,
                        Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link)
                        )
                    link.parameters?.get("redirectUrl")
                } else {
                    // Unknown links, and links buildIntent rejected (such as DEVICE_INFO without
                    // redirectUrl), end up here.
                    Logger2.logError("Failed to start native link ${link.toString()}")
                }
            }
        }

        fun buildIntentFor(context: Context, link: LinkScheme): Intent? {
            return buildIntent(context, SpidLink(link.scheme, LinkKind.NATIVE))
        }

        /**
         * Only NATIVE links are matched; any other kind, or a null link, gives null. The
         * lowercasing uses the device locale, unlike matchesAnyScheme.
         */
        fun normalizedNativeUrl(link: SpidLink?): String? {
            return if (link?.type == LinkKind.NATIVE) link?.url?.lowercase(Locale.getDefault()) else null
        }

        /**
         * Classifies a native link without building anything, returning the first entry whose
         * scheme prefixes the URL, or null. Several entries, such as EXIT, CONTACT, LOGOUT,
         * NEED_HELP and the IRCC entries, have no case here and come back as null.
         */
        fun findLinkType(link: SpidLink?): LinkScheme? {
            val url = normalizedNativeUrl(link)
            return when {
                url == null -> null
                url.startsWith(HOME.scheme) -> HOME
                // A refresh-home link is reported as HOME, so callers cannot tell the two apart
                // here.
                url.startsWith(REFRESHPRC_HOME.scheme) -> HOME
                url.startsWith(ACCOUNT.scheme) -> ACCOUNT
                url.startsWith(ACTIVITY.scheme) -> ACTIVITY
                url.startsWith(BROKERAGE.scheme) -> BROKERAGE
                url.startsWith(LOCATOR.scheme) -> LOCATOR
                url.startsWith(DOCUMENTS.scheme) -> DOCUMENTS
                url.startsWith(RIB.scheme) -> RIB
                url.startsWith(DOCUMENTS_AND_RIB.scheme) -> DOCUMENTS_AND_RIB
                url.startsWith(HUB_TRANSFER.scheme) -> HUB_TRANSFER
                url.startsWith(PHONE_NUMBERS.scheme) -> PHONE_NUMBERS
                url.startsWith(SUPPORT.scheme) -> SUPPORT
                url.startsWith(BANK_TELLER.scheme) -> BANK_TELLER
                url.startsWith(MORE.scheme) -> MORE
                url.startsWith(FUNDING.scheme) -> FUNDING
                url.startsWith(CARDS.scheme) -> CARDS
                url.startsWith(NEW_MESSAGE.scheme) -> NEW_MESSAGE
                url.startsWith(MESSAGING.scheme) -> MESSAGING
                url.startsWith(WEBCALLBACK.scheme) -> WEBCALLBACK
                url.startsWith(BROWSER_IN_APP.scheme) -> BROWSER_IN_APP
                url.startsWith(EXTERNAL_BROWSER.scheme) -> EXTERNAL_BROWSER
                url.startsWith(SPID.scheme) -> SPID
                url.startsWith(ETALIS.scheme) -> ETALIS
                url.startsWith(CHAT.scheme) -> CHAT
                url.startsWith(LYFPAY.scheme) -> LYFPAY
                url.startsWith(LYFPAY_PAYLIB.scheme) && DeviceSupport.isNfcAbiSupported -> LYFPAY_PAYLIB
                url.startsWith(LYFPAY_TUTORIAL.scheme) -> LYFPAY_TUTORIAL
                url.startsWith(INTENT.scheme) -> INTENT
                url.startsWith(PROFILE.scheme) -> PROFILE
                url.startsWith(ACM.scheme) -> ACM
                url.startsWith(APP_WEBSITE.scheme) -> APP_WEBSITE
                url.startsWith(APPWEBSITE.scheme) -> APPWEBSITE
                url.startsWith(INFOS_SECURITY.scheme) -> INFOS_SECURITY
                url.startsWith(SECURE_INAPP.scheme) -> SECURE_INAPP
                url.startsWith(SECURITY_MENU.scheme) -> SECURITY_MENU
                url.startsWith(SECURITY_ENROLMENT.scheme) -> SECURITY_ENROLMENT
                url.startsWith(SECURITY_TRANSACTION_TO_CONFIRM.scheme) -> SECURITY_TRANSACTION_TO_CONFIRM
                url.startsWith(E_ACCIDENT_REPORT.scheme) -> E_ACCIDENT_REPORT
                url.startsWith(LATE_PAYMENT.scheme) -> LATE_PAYMENT
                url.startsWith(PFM_FILTERED_OPERATIONS.scheme) -> PFM_FILTERED_OPERATIONS
                url.startsWith(REVOLVING_CREDIT.scheme) -> REVOLVING_CREDIT
                url.startsWith(LOAN_DETAILS.scheme) -> LOAN_DETAILS
                url.startsWith(PAYCONIQ.scheme) -> PAYCONIQ
                url.startsWith(OFFERS.scheme) -> OFFERS
                url.startsWith(MANAGE_CONTACTS.scheme) -> MANAGE_CONTACTS
                url.startsWith(PRIVACY.scheme) -> PRIVACY
                url.startsWith(EXPRESS_TRANSFER.scheme) -> EXPRESS_TRANSFER
                url.startsWith(ITSME_AUTHENTICATION.scheme)-> ITSME_AUTHENTICATION
                url.startsWith(PASSWORD_CHANGE.scheme) -> PASSWORD_CHANGE
                url.startsWith(CUSTOMIZE_ACCOUNTS.scheme) -> CUSTOMIZE_ACCOUNTS
                url.startsWith(DEVICE_INFO.scheme) -> DEVICE_INFO
                url.startsWith(SAVE_DATA.scheme) -> SAVE_DATA
                // The order matters only for prefixes that start another prefix. None of the "://"
                // schemes listed here do, but bare words like "home" catch any longer word that
                // begins with them.
                url.startsWith(LOAD_DATA.scheme) -> LOAD_DATA
                else -> null
            }
        }

        /**
         * Builds the intent for a native link or returns null. Matching uses the lowercased URL,
         * while the Uri is parsed from the original URL so query values keep their case. The extra
         * argument becomes the title for in-app browser screens. Some branches have side effects
         * or return from the whole method early, noted below.
         */
        fun buildIntent(context: Context, link: SpidLink, extra: String? = null): Intent? {
            // Non-native links stop here, which is why startWebActivity's own checks are the only
            // handling they get.
            val url = normalizedNativeUrl(link) ?: return null
            val uri = Uri.parse(link.url ?: url)

            // Branches are tried in order. The first when covers the entries also listed in
            // findLinkType; the rest sit in the nested when under else, which is reached only when
            // none of these match.
            return when {
                // This opens a fixed relative page; anything after the scheme is ignored.
                url.startsWith(CUSTOMIZE_ACCOUNTS.scheme)-> BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.url_pfm_customize_accounts_webview), LinkKind.RELATIVE))
                url.startsWith(HOME.scheme) -> HomeActivity.createIntent(context)
                url.startsWith(NEED_HELP.scheme) -> LoadingActivity.createIntent(context)
                url.startsWith(REFRESHPRC_HOME.scheme) -> FeedNavigation().intentFor(REFRESHPRC_HOME)
                url.startsWith(ACCOUNT.scheme) -> FeedNavigation().intentFor(ACCOUNT)
                url.startsWith(EXPENSES.scheme) -> FeedNavigation().intentFor(EXPENSES)
                url.startsWith(ACTIVITY.scheme) -> HomeActivity.createIntent(context, false)
                url.startsWith(BROKERAGE.scheme) -> BrokerageNavigation().intentFor(
                                extras = Bundles.putParcelableExtra(Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link), "URI_EXTRA", uri))
                url.startsWith(BROKERAGE_OFFLINE.scheme) -> BrokerageNavigation().intentFor(BROKERAGE_OFFLINE)
                url.startsWith(LOCATOR.scheme) -> LocatorNavigation().intentFor(LOCATOR)
                url.startsWith(DOCUMENTS.scheme) -> DocumentsRoute().intentFor(DOCUMENTS)
                url.startsWith(RIB.scheme) -> DocumentsRoute().intentFor(RIB)
                url.startsWith(DOCUMENTS_AND_RIB.scheme) -> DocumentsRoute().intentFor()
                url.startsWith(HUB_TRANSFER.scheme) -> TransferNavigation().intentFor()
                // Three-way choice. With a dedicated phone-numbers page, the path from
                // FeatureChecks is used. Otherwise a primary profile gets one contacts web page
                // and every other profile gets a different one.
                url.startsWith(PHONE_NUMBERS.scheme) -> when {
                    FeatureChecks.hasPhoneNumbersPage() -> BaseActivity.intentForPath(context, FeatureChecks.phoneNumbersPath())
                    SessionManager.isPrimaryProfile() -> BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.url_parameters_contacts_lyf_page), LinkKind.RELATIVE))
                    else -> BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.url_parameters_contacts_leeway_page), LinkKind.RELATIVE))
                }
                // The same string resource serves as a native path when the opposition page exists
                // and as a relative web link otherwise.
                url.startsWith(OPPOSITION.scheme) -> when {
                    FeatureChecks.hasOppositionPage() -> BaseActivity.intentForPath(context, Res.getString(R.string.oppose_bkeway_card_webview))
                    else -> BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.oppose_bkeway_card_webview), LinkKind.RELATIVE))
                }
                url.startsWith(SUPPORT.scheme) -> BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.url_support_webview), LinkKind.RELATIVE))
                url.startsWith(BANK_TELLER.scheme) -> PayloadBuilder().intentFor(BANK_TELLER)
                url.startsWith(MORE.scheme) -> Intent(context, SettingsActivity::class.java)
                url.startsWith(FUNDING.scheme) -> FundingNavigation().intentFor(FUNDING)
                // "CREDIT_CARDS" is looked up as an authentication scheme in buildTitledIntent; if
                // the lookup fails this returns null.
                url.startsWith(CARDS.scheme) -> buildTitledIntent(context, R.string.url_credit_cards_webview, "CREDIT_CARDS", defaultParameters())
                // subject and message come from the URL query and are null when absent.
                url.startsWith(NEW_MESSAGE.scheme) -> buildNewMessageIntent(uri.getQueryParameter("subject"), uri.getQueryParameter("message"))
                url.startsWith(MESSAGING.scheme) -> buildMessagingIntent()
                url.startsWith(WEBCALLBACK.scheme) -> CallbackScreen.createIntent(context, uri.getQueryParameter("message"), uri.getQueryParameter("origin"))
                // Resolves the page to load, then opens it either in the credit browser or in a
                // dialog-style web screen, depending on a feature check.
                url.startsWith(BROWSER_IN_APP.scheme) -> {
                    val urlWebview = when{
                        FeatureChecks.isRelativeBrowserUrlEnabled() -> {
                            if(link.parameters?.get("url") != null){
                                AppSession.baseUrl() + (link.parameters?.get("url") as? String)
                            }
                            else{
                                link.asBrowserUrl(BROWSER_IN_APP.scheme)
                            }
                        }
                        else -> link.asBrowserUrl(BROWSER_IN_APP.scheme)
                    } ?: ""
                    // The credit browser receives the URL and the caller's extra as the title. The
                    // other path gets the same values plus web settings.
                    if(FeatureChecks.useCreditBrowser()){
                        FundingNavigation().createIntent(CREDIT_REFRESH_BROWSER_IN_APP, Bundles.putStringExtra(Bundles.putStringExtra(Bundle(), "URL_EXTRA", urlWebview), "TITLE_EXTRA", extra))
                    }else{
                        ConfirmDialogBuilder.createIntent(
                            context,
                            extra,
                            urlWebview,
                            enableJavaScript = true,
                            enableDomStorage = link.parameters?.get("isDomStorageEnabled") as? Boolean ?: false
                        )
                    }
                }
                // A "url" parameter of type String wins; otherwise the URL is derived from the
                // link with the external-browser prefix.
                url.startsWith(EXTERNAL_BROWSER.scheme) -> ExternalLinkActivity.createIntent(
                        (link.parameters?.get("url") as? String) ?: link.asBrowserUrl(EXTERNAL_BROWSER.scheme))
                url.startsWith(SPID.scheme) -> {
                    val spidUrl = link.url?.substring(SPID.scheme.length)
                    // Default parameters are attached only when the target contains the
                    // credit-cards page path.
                    val params = if (link.url?.contains(Res.getString(R.string.url_credit_cards_webview)) == true) defaultParameters() else null
                    BrowserIntents.forLink(context, SpidLink(spidUrl, LinkKind.ABSOLUTE, parameters = params))
                }
                url.startsWith(ETALIS.scheme) -> FeedNavigation().createIntent(ETALIS, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                url.startsWith(CHAT.scheme) -> ChatNavigation().intentFor()
                // With the feature disabled this condition fails and the URL reaches the nested
                // when, which has no match for it, so the result is null. The same applies to the
                // two branches below when their checks fail.
                url.startsWith(LYFPAY.scheme) && FeatureChecks.isLyfPayEnabled() -> LyfPayNavigation().createIntent(LYFPAY, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                url.startsWith(LYFPAY_PAYLIB.scheme) && PaylibSupport.isPaylibAvailable() -> LyfPayNavigation().intentFor(LYFPAY_PAYLIB)
                url.startsWith(LYFPAY_TUTORIAL.scheme) && FeatureChecks.isLyfPayEnabled() -> LyfPayNavigation().createIntent(LYFPAY_TUTORIAL,  Bundles.putParcelableExtra(Bundle(), "URI_EXTRA", uri))
                // The original, case-preserving URL is used, because the class name parsed from it
                // is case-sensitive.
                url.startsWith(INTENT.scheme) -> buildNativeIntent(context,Uri.parse(link.url))
                url.startsWith(PROFILE.scheme) -> Intent(context, SettingsActivity::class.java)
                url.startsWith(ACM.scheme) -> ServicesNavigation().createIntent(ACM, Bundles.putParcelableExtra(Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link), "URI_EXTRA", uri))
                url.startsWith(APPWEBSITE.scheme) -> {
                    val params = hashMapOf<String, Any?>()
                    val uri: Uri? = Uri.parse(link.url)
                    uri?.let { uriParameters ->
                        uriParameters.queryParameterNames.forEach { parameter ->
                            val key = if (parameter == "redirectUrl") "linkUrl" else parameter
                            params[key] = if (parameter == "redirectParams") {
                                // The decoded redirectParams value is itself parsed as a query
                                // string, so "k=1&m=2" becomes a map of k to "1" and m to "2".
                                mapOf(*Uri.parse("?${uriParameters.getQueryParameter(parameter)}").queryParameterNames.map { it to Uri.parse("?${uriParameters.getQueryParameter(parameter)}").getQueryParameter(it) }.toTypedArray())
                            } else {
                                uriParameters.getQueryParameter(parameter)!!
                            }
                        }
                    }
                    // Recursion goes one level deep: the scheme passed in is APP_WEBSITE, which is
                    // handled in the nested when and does not lead back here.
                    buildIntent(context = context, link = SpidLink(url = APP_WEBSITE.scheme, type = LinkKind.NATIVE, parameters = params), extra = extra)
                }
                else -> {
                    when {
                        url.startsWith(APP_WEBSITE.scheme) -> {
                            // redirectParams may arrive as a Map, whose keys and values are turned
                            // into strings, or as anything else, whose string form is parsed as
                            // JSON into a map. A missing value gives null.
                            val redirectParams: HashMap<String, Any?>? = link.parameters?.get("redirectParams")?.let { it ->
                                when (it) {
                                    is Map<*, *> -> HashMap<String, Any?>(it.entries.associate {
                                        it.key.toString() to it.value.toString()
                                        })
                                    else -> JsonProvider.gson().fromJson<HashMap<String, Any?>>(it.toString(), HashMap::class.java as Type)
                                }
                            }
                            // A linkID key, matched without regard to case, takes priority over
                            // linkUrl. When neither is present the branch returns null.
                            link.parameters?.keys?.firstOrNull { it.equals("linkID", true) }?.let { key ->
                                link.parameters?.get(key)?.toString()?.let { id ->
                                    BaseActivity.intentForLinkId(context, linkId = id, redirectParams = redirectParams, fromAppLink = true)
                                }
                            }?: (link.parameters?.keys?.firstOrNull { it.equals("linkUrl", true) }?.let { key ->
                                link.parameters?.get(key)?.toString()?.let { linkUrl ->
                                    BaseActivity.intentForUrl(context, linkUrl, redirectParams, fromAppLink = true)
                                }
                            })
                        }
                        url.startsWith(INFOS_SECURITY.scheme) -> ConfirmDialogBuilder.createIntent(context, extra, Res.getString(R.string.infos_securite_webview))
                        // Query parameters are merged into the link's own parameter map before the
                        // parameters screen is opened.
                        url.startsWith(SECURE_INAPP.scheme) -> ParametersLauncher.createIntent(context, extractParameters(link))
                        url.startsWith(SECURITY_MENU.scheme) -> SingleFragmentActivity3.intentFor(context, SettingsSection.SECURITY)
                        url.startsWith(SECURITY_ENROLMENT.scheme) -> Intent(context, OnboardingEnrolmentActivity::class.java)
                        // Returns null when transaction confirmation is disabled. A missing or
                        // wrongly typed transaction parameter is passed on as null.
                        url.startsWith(SECURITY_TRANSACTION_TO_CONFIRM.scheme) -> if (!FeatureChecks.isTransactionConfirmationDisabled()) TransactionActivity.createIntent(context, link.parameters?.get("EXTRA_TRANSACTION") as? Transaction, AuthHelper.resolveUniqueId()) else null
                        url.startsWith(E_ACCIDENT_REPORT.scheme) -> ServicesNavigation().createIntent(E_ACCIDENT_REPORT, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        url.startsWith(LATE_PAYMENT.scheme) -> FundingNavigation().intentFor(LATE_PAYMENT)
                        url.startsWith(PFM_FILTERED_OPERATIONS.scheme) -> FeedNavigation().createIntent(PFM_FILTERED_OPERATIONS, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        url.startsWith(REVOLVING_CREDIT.scheme) -> FeedNavigation().createIntent(REVOLVING_CREDIT, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        url.startsWith(LOAN_DETAILS.scheme) -> FeedNavigation().createIntent(LOAN_DETAILS, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        url.startsWith(IRCC.scheme) -> IrccNavigation().intentFor(IRCC)
                        url.startsWith(IRCC_HUMAN_CHAT_ONLY.scheme) -> IrccNavigation().intentFor(IRCC_HUMAN_CHAT_ONLY)
                        url.startsWith(PUSH_PREFERENCES.scheme) -> SingleFragmentActivity3.intentFor(context, SettingsSection.NOTIFICATION)
                        url.startsWith(FINGERPRINT_SUCCESS.scheme) -> InfoActivity.createIntent(context)
                        url.startsWith(SECURED_CONTACT_INFORMATION_UPDATE_SUCCESS.scheme) -> Intent(context, OnboardingEnrolmentActivity::class.java)
                        url.startsWith(MISSING_SECURED_CONTACT_INFORMATION.scheme) -> ScreenActivity.createIntent(context, ScreenType.SECURED_CONTACT_INFORMATION)
                        // Whatever follows the scheme in the original URL is passed on as the
                        // phone number.
                        url.startsWith(TEST_SHUNT_SVI.scheme) -> IrccNavigation().createIntent(
                            IRCC_TEST_SHUNT_SVI, Bundles.putStringExtra(Bundle(), "EXTRA_PHONE_NUMBER", link.url?.substring(TEST_SHUNT_SVI.scheme.length))
                        )
                        // getPackageInfo throws NameNotFoundException when the package is missing,
                        // so the installed case gets its launch intent and the missing case falls
                        // through to a store page.
                        url.startsWith(PAYCONIQ.scheme) -> try {
                            context.packageManager.getPackageInfo("mobi.inthepocket.bcmc.bancontact", PackageManager.GET_ACTIVITIES)
                            context.packageManager.getLaunchIntentForPackage("mobi.inthepocket.bcmc.bancontact")
                        } catch (e: PackageManager.NameNotFoundException) {
                            Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=mobi.inthepocket.bcmc.bancontact"))
                        }
                        url.startsWith(OFFERS.scheme) -> OffersNavigation().intentFor()
                        url.startsWith(MANAGE_CONTACTS.scheme) -> ContactsNavigation().intentFor(extras = Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        url.startsWith(PRIVACY.scheme) -> ActivityLauncher.createIntent(context, FragmentHostActivity::class.java, PrivacyFragment::class.java)
                        url.startsWith(OTHER_APPLICATION.scheme) -> when {
                            FeatureChecks.hasOtherApplicationsPage() -> BaseActivity.intentForPath(context, Res.getString(R.string.other_money_management_apps_webview))
                            // The services type name picks between two web addresses for the
                            // other-applications page when no dedicated page exists.
                            Platform.getServicesType(context).name == "HUAWEI" -> BrowserIntents.forUrl(context, Res.getString(R.string.url_other_money_management_apps_webview_huawei))
                            else -> BrowserIntents.forUrl(context, Res.getString(R.string.url_other_money_management_apps_webview))
                        }
                        // The preference write and the refresh action run while the intent is
                        // being built, so they take effect even if the caller never starts the
                        // intent.
                        url.startsWith(REFRESH_PFM_CARBON.scheme) -> {
                            PreferenceStore.put("PFM_CARBON_VIEW_IS_SELECTED", true)
                            FeedNavigation().perform(FeatureAction.ACCOUNT_REFRESH_PRC_AND_SETTINGS)
                            // The rest of the original URL after the prefix is opened as a web
                            // URL.
                            BrowserIntents.forUrl(context, (link.url ?: url).substring(REFRESH_PFM_CARBON.scheme.length))
                        }
                        url.startsWith(EXPRESS_TRANSFER.scheme) -> FeedNavigation().intentFor(EXPRESS_TRANSFER)
                        url.startsWith(RATE_APP.scheme) -> {
                            val packageName = context.packageName
                            // The app's own package name selects its store listing; a feature
                            // check decides which store intent is built.
                            if (FeatureChecks.usesAlternativeStore()) {
                                Bundles.alternativeStoreIntent(context, packageName)
                            } else {
                                Bundles.storeIntent(context, packageName)
                            }
                        }
                        url.startsWith(PASSWORD_CHANGE.scheme) -> PasswordChangeActivity.createIntent()
                        url.startsWith(OTP_SUCCESS.scheme) -> HomeActivity.createIntent(context)
                        // Starting the intent clears the current task and begins a new one.
                        url.startsWith(ITSME_AUTHENTICATION.scheme) -> ItsmeNavigation().intentFor().apply { setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
                        url.startsWith(SECURITY_OPTIONS.scheme) -> ActivityLauncher.createIntent(context, FragmentHostActivity::class.java, SecurityFragment::class.java)
                        url.startsWith(PRIVACY_POLICIES.scheme) -> AnalyticsTracker.getIntent(Res.appContext())
                        url.startsWith(PFM_SETTINGS.scheme) -> FeedNavigation().intentFor(PFM_SETTINGS)
                        url.startsWith(OPERATIONS_DETAILS_SETTINGS.scheme) -> ActivityLauncher.createIntent(context, FragmentHostActivity::class.java, SecurityInfoFragment::class.java)
                        url.startsWith(DEVICE_INFO.scheme) -> {
                            // A missing redirectUrl makes the whole method return null, and
                            // startWebActivity then logs the link as failed.
                            val redirectUrl = link.parameters?.get("redirectUrl")?.toString() ?: return null
                            // A redirect containing "://" is treated as native and anything else
                            // as relative.
                            val spidRedirectUrl = SpidLink(url = redirectUrl, type = if (redirectUrl.contains("://")) LinkKind.NATIVE else LinkKind.RELATIVE)
                            val data = hashMapOf<String, String>()
                            link.parameters?.forEach {
                                val (key, value) = it
                                if (key.startsWith("appInstalled") && value is String) {
                                    data.put(key, value)
                                }
                            }
                            spidRedirectUrl.parameters = LinkParams.buildParameters(data)
                            LinkParams.createIntent(spidRedirectUrl)
                        }
                        url.startsWith(SAVE_DATA.scheme) ->{
                            // The return exits buildIntent directly with the OAuth intent; with no
                            // redirectUrl the branch yields null.
                            link.parameters?.get("redirectUrl")?.let {
                                return OAuthLauncher().createIntent(SAVE_DATA, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                            }
                            null
                        }
                        url.startsWith(LOAD_DATA.scheme) ->{
                            return OAuthLauncher().createIntent(LOAD_DATA, Bundles.putSerializableExtra(Bundle(), "SPID_LINK_EXTRA", link))
                        }
                        else -> null
                    }
                }
            }
        }

        /**
         * The subject is added only when mail subjects are enabled. The message and conversation
         * id are always put into the bundle, even when null.
         */
        fun buildNewMessageIntent(subject: String? = null, message: String? = null, conversationId: String? = null) =
                MessagingNavigation().createIntent(NEW_MESSAGE, Bundle().also { bundle ->
                    if (FeatureChecks.isMailSubjectEnabled()) {
                        Bundles.putStringExtra(bundle, "MAIL_SUBJECT_EXTRA", subject)
                    }
                    Bundles.putStringExtra(bundle, "MAIL_MESSAGE_EXTRA", message)
                    Bundles.putStringExtra(bundle, "MAIL_ID_CONVERSATION_EXTRA", conversationId)
                })

        private fun buildMessagingIntent() = MessagingNavigation().intentFor(MESSAGING)

        /**
         * Always uses the EXTRA_* parameter names, because idformulary keeps its default of false.
         */
        fun buildMailIntent(context: Context, title: String?, subject: String?, message: String?) =
                buildFormIntent(context, title, subject, message)

        /**
         * Builds a GET request to the contact form page. Null arguments are left out of the
         * parameter map entirely, and idformulary switches the parameter names used.
         */
        private fun buildFormIntent(context: Context, title: String? = null, subject: String? = null, message: String? = null, idformulary: Boolean = false) =
                BrowserIntents.forUrl(context, Res.getString(R.string.url_form_contact_lyf_page),
                    hashMapOf<String,Any?>().apply {
                        title?.let { this[if (idformulary) "idconv" else "EXTRA_TITLE"] = it }
                        subject?.let { this[if (idformulary) "codemotif" else "EXTRA_SUBJECT"] = it }
                        message?.let { this[if (idformulary) "comment" else "EXTRA_MESSAGE"] = it }
                    },
                    Res.getString(R.string.html_special_chars), HttpMethod.GET)


        /**
         * The action and origin are sent as GET parameters, with a null origin sent as an empty
         * string.
         */
        fun buildActionIntent(context: Context, action: CoordinatesAction): Intent {
            return BrowserIntents.forLink(context, SpidLink(Res.getString(R.string.url_wsservices_caping), LinkKind.RELATIVE, HttpMethod.GET, hashMapOf<String, Any?>("action" to action.action, "origin" to (action.origin ?: ""))), userAgent = true)
        }

        private fun buildNativeIntent(context: Context, uri: Uri?): Intent? {
            if (uri == null) return null
            val host = uri.host ?: ""
            if (TextUtils.isEmpty(host)) {
                Logger2.logError("Native intent:// link : Host is null or empty")
                return null
            }
            // Only the first slash is removed, so a path of "/com.a.Main" becomes "com.a.Main".
            val activity = uri.path?.replaceFirst("/".toRegex(), "") ?: ""
            if (TextUtils.isEmpty(activity)) {
                Logger2.logError("Native intent:// link : Activity is null or empty")
                return null
            }
            // The exported check runs only for this app's own package; activities in other
            // packages go straight to the intent.
            if (host == context.packageName && !isExportedActivity(context, ComponentName(host, activity))) {
                Logger2.logError("Native intent:// link : Activity is not exported")
                return null
            }
            val intent = Intent("android.intent.action.VIEW")
            intent.setClassName(host, activity)
            // Every query value is put in as a String extra.
            uri.queryParameterNames.forEach { name -> intent.putExtra(name, uri.getQueryParameter(name)) }
            return intent
        }

        private fun isExportedActivity(context: Context, component: ComponentName): Boolean {
            return try {
                // A component that does not exist counts as not exported.
                context.packageManager.getActivityInfo(component, 0).exported
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * With an authentication type, the matching scheme's title is shown, and an unknown type
         * gives null. Without a type, the page opens with no title.
         */
        private fun buildTitledIntent(context: Context, @StringRes resId: Int, authenticationType: String?, parameters: HashMap<String, Any?>): Intent? {
            return if (authenticationType != null) {
                val authenticationScheme = PaylibSupport.findAuthentication(authenticationType)
                if (authenticationScheme != null) BrowserIntents.forUrl(context, Res.getString(resId), parameters, authenticationScheme.title) else null
            } else {
                BrowserIntents.forUrl(context, Res.getString(resId), parameters)
            }
        }

        fun defaultParameters(): HashMap<String, Any?> {
            // If buildParameters does not return a HashMap, a fresh empty map is used and its
            // entries are lost.
            val parameters = LinkParams.buildParameters() as? HashMap<String, Any?> ?: HashMap()
            parameters["lyf_installed"] = DeviceChecker.isAppInstalled(Res.getString(R.string.lyf_package))
            parameters["show_paylib_tuto"] = PaylibSupport.isPaylibAvailable()
            // These three keys are written last, so they replace any values from buildParameters
            // with the same names.
            parameters["versionName"] = "V12.3.2"
            return parameters
        }

        // The link's own parameters plus the query parameters of its URL.
        private fun extractParameters(link: SpidLink): HashMap<String, Any?> {
            // When the link already has parameters, that same map is filled and returned, so the
            // link itself gains the query values.
            val parameters = link.parameters ?: HashMap()
            val url = link.url

            var uri = Uri.parse(url)
            if (url?.contains("://") == true) {
                // The substring starts at "://", so a URL ending in the separator leaves exactly 3
                // characters and is not rewritten.
                val query = url.substring(url.indexOf("://"))
                // "scheme://a=b" is rewritten to "scheme://?a=b" so that its query can be read
                if (query.length > 3 && !url.contains("://?")) {
                    val fixedUrl = url.replace("://", "://?")
                    uri = Uri.parse(fixedUrl)
                }
            }

            // Query values replace existing parameters with the same key, and a missing value is
            // stored as an empty string.
            uri.queryParameterNames.forEach { key -> parameters[key] = uri.getQueryParameter(key) ?: "" }
            return parameters
        }

        private fun startContactActivity(fragment: Fragment, link: SpidLink) {
            // Each of the four query values is null when absent and is passed on as it is.
            val uri = Uri.parse(link.url)
            val title = uri.getQueryParameter("title")
            val subject = uri.getQueryParameter("subject")
            val message = uri.getQueryParameter("message")
            val origin = uri.getQueryParameter("origin")

            // The compose screen is started from the fragment, so a result returns to the fragment
            // rather than to its activity.
            fragment.startActivity(
                    ComposeActivity.createIntent(
                            Bundles.putStringExtra(
                                    Bundles.putStringExtra(
                                            Bundles.putStringExtra(
                                                    Bundles.putStringExtra(Bundle(), "EXTRA_TITLE", title),
                                                    "EXTRA_SUBJECT", subject
                                            ),
                                            "EXTRA_MESSAGE", message
                                    ), "EXTRA_ORIGIN", origin
                            )
                    )
            )
        }

    }
}

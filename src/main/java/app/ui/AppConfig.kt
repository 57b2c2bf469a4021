/*
 * Holds one server-driven screen (its sections, actions, header and footer items) and works out
 * views of them on every read, so each getter reflects the current contents of the mutable lists.
 * A null list reads as empty: no submit action, no option menu, and no items from missing
 * sections. The companion holds the app-wide switches. Most of them read a named remote flag
 * through BottomNavigation.helper, and a few pass through to FeatureChecks. It also sends
 * confirmation outcomes to analytics and keeps the last nonce per user behind a lock.
 */
package app.ui

import java.io.Serializable

/**
 * A server-driven screen (its sections, actions, header and footer), and, in the companion, the
 * app's feature switches read from the remote flags by name.
 */
class AppConfig(
    val type: ViewType? = null,
    var sections: ArrayList<Section>? = null,
    var actions: ArrayList<SpidAction>? = null,
    var headerItem: SpidItem? = null,
    var footerItem: SpidItem? = null,
    var outputs: ArrayList<ListOutput>? = null,
    var nextPage: PaginationNextItem? = null,
    var refresh: SpidAction? = null,
    var formParameters: List<KeyValue>? = null,
    var source: NavItem2? = null,
    var dynamicLoadingMode: DynamicFormLoader.LoadingMode? = null,
    title: String? = null,
    layout: String? = null,
    subtitle: String? = null,
    tag: String? = null,
    properties: HashMap<String, String>? = null,
    navigationType: NavigationMode? = null,
) : ContentItem(title, layout, subtitle, tag, properties, navigationType), Serializable {

    /**
     * DETAIL is the only value, and a screen built without a type keeps null.
     */
    enum class ViewType { DETAIL }

    /** The response this screen was opened from, if any. */
    var parentSpidResponse: FormResult? = null

    /** The analytics entries sent when the screen is shown. */
    var analytics: ArrayList<AnalyticItem>? = null

    /** The action that submits the screen's form; a screen without one is not a form. */
    val submitAction: SpidAction?
        get() = actions?.firstOrNull { it.type in SUBMIT_TYPES }

    /** A screen with a refresh action can be pulled to refresh. */
    val isRefreshable: Boolean
        get() = refresh != null

    /** Header, section and footer items of every section, then the screen's header and footer. */
    val allSpidItems: List<SpidItem>
        get() = sections.orEmpty().flatMap { it.allItems() } + listOfNotNull(headerItem, footerItem)

    /** [allSpidItems] followed, for each of them, by its sub-items. */
    val allSpidItemsWithMappedSubItems: List<SpidItem>
        get() {
            // Copies the list so that adding sub-items does not change the list returned by
            // allSpidItems, which is rebuilt on each read anyway.
            val items = ArrayList(allSpidItems)
            // Sub-items come after all top-level items, not next to their parent. For example, a
            // section with items A and B, where A has sub-item a1, gives [A, B, a1]. Only the
            // sub-items that forEachSubItems reports for each top-level item are added here.
            allSpidItems.forEach { item -> item.forEachSubItems { _, sub -> items.add(sub) } }
            return items
        }

    /**
     * When several actions share a type, the first in list order wins. Null actions give null.
     */
    fun getAction(type: SpidAction.ActionType): SpidAction? = actions?.firstOrNull { it.type == type }

    /**
     * True only when an action of this type exists, so it follows getAction's null handling.
     */
    fun canDoAction(type: SpidAction.ActionType): Boolean = getAction(type) != null

    /** Only LINK actions go into the options menu. */
    fun hasOptionMenu(): Boolean = actions?.any { it.type == SpidAction.ActionType.LINK } == true

    fun hasActionsGroupedInOverflow(): Boolean = hasBooleanConfiguration("actionsGroupedInOverflow")

    companion object {
        // submitAction takes the first action, in list order, whose type is any one of these four;
        // the order within the set plays no part.
        private val SUBMIT_TYPES = setOf(
            SpidAction.ActionType.SUBMIT, SpidAction.ActionType.SUBMIT_FINAL,
            SpidAction.ActionType.SUBMIT_HINT, SpidAction.ActionType.SELECTABLE_SUBMIT
        )

        /** Last transaction nonce seen per user unique id. */
        private val nonces = HashMap<String?, String?>()

        // Nothing is cached here, so each switch below asks the helper again on every call.
        private fun flag(name: String): Boolean = BottomNavigation.helper.isEnabled(name)

        // JvmStatic lets Java callers reach the getter on the class without going through
        // Companion.
        @JvmStatic
        val isOnboardingStyle: Boolean
            get() = flag("ONBOARDING_STYLE")

        // These seven switches go to FeatureChecks rather than to a named flag.
        @JvmStatic fun getEnvironment(): String = FeatureChecks.getEnvironment()
        @JvmStatic fun isModuleEnabled(module: AppModule): Boolean = FeatureChecks.isFeatureEnabled(module)
        @JvmStatic fun isPfmEnabled(enabled: Boolean): Boolean = FeatureChecks.isPfmEnabled(enabled)
        @JvmStatic fun isWatchdogDisabled(): Boolean = FeatureChecks.isWatdowDeactivated()
        @JvmStatic fun isCreditEnabled(): Boolean = FeatureChecks.isCreditEnabled()
        @JvmStatic fun isNomoPushEnabled(): Boolean = FeatureChecks.isNomoPushEnabled()
        @JvmStatic fun hasIdentificationButtons(): Boolean = FeatureChecks.isIdentButtonsEnabled()

        @JvmStatic fun isReinforcedLoginEnabled(): Boolean = flag("REINFORCED_LOGIN")
        @JvmStatic fun isReinforcedPasswordChangeEnabled(): Boolean = flag("REINFORCED_PASSWORD_CHANGE")
        @JvmStatic fun isPasswordChangeEnabled(): Boolean = flag("PASSWORD_CHANGE")
        @JvmStatic fun isPinCodeEnabled(): Boolean = flag("PIN_CODE")
        @JvmStatic fun isPinCodeOnlyEnabled(): Boolean = flag("PIN_CODE_ONLY")
        // Reads the same "PIN_CODE_ONLY" flag as isPinCodeOnlyEnabled, so the two always agree.
        @JvmStatic fun isPinOnly(): Boolean = isPinCodeOnlyEnabled()
        @JvmStatic fun isPinActivationSyncEnabled(): Boolean = flag("PIN_ACTIVATION_SYNC")
        @JvmStatic fun isUserIdNormalizationEnabled(): Boolean = flag("USER_ID_NORMALIZATION")
        @JvmStatic fun isUserReconciliationEnabled(): Boolean = flag("USER_RECONCILIATION")
        @JvmStatic fun isAirshipEnabled(): Boolean = flag("AIRSHIP")
        @JvmStatic fun isRootDetectionEnabled(): Boolean = flag("ROOT_DETECTION")
        @JvmStatic fun isSecurityTokenEnabled(): Boolean = flag("SECURITY_TOKEN")
        @JvmStatic fun isDeviceSyncEnabled(): Boolean = flag("DEVICE_SYNC")
        @JvmStatic fun isPfmConfigurationEnabled(): Boolean = flag("PFM_CONFIGURATION")
        @JvmStatic fun isCreditLatePaymentEnabled(): Boolean = flag("CREDIT_LATE_PAYMENT")
        @JvmStatic fun isCreditValidityEnabled(): Boolean = flag("CREDIT_VALIDITY")
        @JvmStatic fun isCreditLoginErrorEnabled(): Boolean = flag("CREDIT_LOGIN_ERROR")
        @JvmStatic fun isNewFeaturesEnabled(): Boolean = flag("NEW_FEATURES")
        @JvmStatic fun isNotificationSyncEnabled(): Boolean = flag("NOTIFICATION_SYNC")
        @JvmStatic fun isMobileConfirmationForced(): Boolean = flag("MOBILE_CONFIRMATION_FORCED")
        @JvmStatic fun isMultiUserEnabled(): Boolean = flag("MULTI_USER")
        @JvmStatic fun isUserNameResetEnabled(): Boolean = flag("USER_NAME_RESET")
        @JvmStatic fun isDisconnectEnabled(): Boolean = flag("DISCONNECT")
        @JvmStatic fun isNumericLoginEnabled(): Boolean = flag("NUMERIC_LOGIN")
        @JvmStatic fun isFingerprintCapable(): Boolean = flag("FINGERPRINT")
        @JvmStatic fun isBiometricBlocked(): Boolean = flag("BIOMETRIC_BLOCKED")
        @JvmStatic fun isAppDisabled(): Boolean = flag("APP_DISABLED")
        @JvmStatic fun isResultTagRequired(): Boolean = flag("RESULT_TAG_REQUIRED")
        @JvmStatic fun isCguAcceptanceRequired(): Boolean = flag("CGU_ACCEPTANCE")
        @JvmStatic fun redirectsOnCode2000(): Boolean = flag("REDIRECT_ON_CODE_2000")
        @JvmStatic fun usesServerMessageOnCode1092(): Boolean = flag("SERVER_MESSAGE_ON_CODE_1092")
        @JvmStatic fun isCaptchaEnabled(): Boolean = flag("CAPTCHA")
        @JvmStatic fun isCaptchaOnLoginEnabled(): Boolean = flag("CAPTCHA_ON_LOGIN")
        @JvmStatic fun isHelpLinkEnabled(): Boolean = flag("HELP_LINK")
        @JvmStatic fun isMainHelpLinkEnabled(): Boolean = flag("MAIN_HELP_LINK")
        @JvmStatic fun isSecondaryHelpLinkEnabled(): Boolean = flag("SECONDARY_HELP_LINK")
        @JvmStatic fun hasInAppHelpPages(): Boolean = flag("IN_APP_HELP_PAGES")
        @JvmStatic fun hasWebHelpPages(): Boolean = flag("WEB_HELP_PAGES")
        @JvmStatic fun hasInAppContactPage(): Boolean = flag("IN_APP_CONTACT_PAGE")
        @JvmStatic fun isPayconiqEnabled(): Boolean = flag("PAYCONIQ")
        @JvmStatic fun isSpidEnabled(): Boolean = flag("SPID")
        @JvmStatic fun usesEnrolmentActivity(): Boolean = flag("ENROLMENT_ACTIVITY")

        /** Tracks how a transaction confirmation ended, under its label. */
        @JvmStatic
        fun trackConfirmation(isConfirmed: Boolean?, isUserBlocked: Boolean?, label: String?) {
            // The order of the branches decides ties. A blocked user counts as "blocked" even when
            // isConfirmed is true, and null or false for both gives "refused".
            val outcome = when {
                isUserBlocked == true -> "blocked"
                isConfirmed == true -> "confirmed"
                else -> "refused"
            }
            // A null label is sent as an empty string, so the event is still tracked.
            AnalyticsTracker.trackEvent("confirmation", outcome, label ?: "")
        }

        // A later nonce replaces the earlier one for the same id. A null id or a null nonce is
        // stored as a key or value like any other, since HashMap accepts nulls.
        @JvmStatic
        fun recordNonce(uniqueId: String?, nonce: String?) {
            // The map lives in the companion and is shared by every caller, so writes are made
            // under its own lock.
            synchronized(nonces) { nonces[uniqueId] = nonce }
        }
    }
}

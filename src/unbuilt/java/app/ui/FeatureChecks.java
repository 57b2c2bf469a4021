package app.ui;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

/**
 * Static feature and environment checks, most returning fixed values. Instances only forward
 * permission results to a dispatcher under a key.
 */
public final class FeatureChecks implements EventDispatcher2.Callback {

    /**
     * Nothing in this class assigns this after its initial -1. Comparisons with 3, 4 and 5
     * therefore fail unless it is set from outside.
     */
    private static int contractCode = -1;
    private static Resources resources;

    private EventDispatcher2 sender;
    private String key;

    public FeatureChecks() {
    }

    /**
     * Use this constructor whenever onResult will be called. With the no-argument one, sender is
     * null and dispatching throws.
     */
    public FeatureChecks(final EventDispatcher2 sender, final String key) {
        this.sender = sender;
        this.key = key;
    }

    /**
     * Needs a loaded config, contract code 4 and that exact domain string all at once.
     */
    public static boolean isCyberMutPro() {
        return AppSession.getConfig() != null && contractCode == 4 && AppSession.getConfig().getDomains().contains("CyberMUT-PRO");
    }

    /**
     * The fixed false here keeps the matching FeatureCode case off whatever the profile holds.
     */
    private static boolean isBrokerageOverviewEnabled() {
        return false;
    }

    private static boolean isBrokerageSearchEnabled() {
        return false;
    }

    private static boolean isBrokerageCreateEnabled() {
        return false;
    }

    private static boolean isBrokerageHelpEnabled() {
        return false;
    }

    private static boolean isBrokerageFollowEnabled() {
        return false;
    }

    private static boolean isSessionVisible() {
        return false;
    }

    @Override
    public void onResult(final PermissionResult result) {
        sender.dispatch(key, result);
    }

    /**
     * Stores the context's resources and switches AppSettings off on every call.
     */
    public static void init(final Context context) {
        resources = context.getResources();
        AppSettings.getInstance(context).setEnabled(Boolean.FALSE);
    }

    public static int getContractCode() {
        return contractCode;
    }

    /**
     * A null featureCode throws NullPointerException at the switch. Most cases are false while no
     * profile is loaded.
     */
    public static boolean isFeatureEnabled(final FeatureCode featureCode) {
        UserProfile profile = AppSession.getConfig();

        switch (featureCode) {
            case VIEW_RIB:
                // featureFlag129 returns false, so this case is always off.
                return profile != null && profile.getFunctionCodes().contains("CP5") && FeatureChecks.featureFlag129();
            case SECURED_MESSAGING:
                // isPostboxAllowed returns false, so this case is always off.
                return profile != null && FeatureChecks.isPostboxEnabled(FeatureChecks.isPostboxAllowed());
            case PSH:
                return profile != null && profile.getFunctionCodes().contains("PSH");
            case RVD:
                return profile != null && profile.getFunctionCodes().contains("RVD");
            case BROKERAGE_ACCOUNTS_OVERVIEW:
                return isBrokerageOverviewEnabled();
            case BROKERAGE_SEARCH:
                return isBrokerageSearchEnabled();
            case BROKERAGE_CREATE_ORDER:
                // Even with one of these codes, isBrokerageCreateEnabled returns false and keeps
                // this off.
                return profile != null && (profile.getFunctionCodes().contains("BO0") || profile.getFunctionCodes().contains("BO1")
                        || profile.getFunctionCodes().contains("BO2") || profile.getFunctionCodes().contains("BO3") || profile.getFunctionCodes().contains("BO5")
                        || profile.getFunctionCodes().contains("BO6"))
                        && isBrokerageCreateEnabled();
            case BROKERAGE_HELP:
                return isBrokerageHelpEnabled();
            case BROKERAGE_FOLLOW_ORDER:
                return isBrokerageFollowEnabled();
            case FINANCE:
                return FeatureChecks.isFinanceEnabled();
            case HAS_CIVILITY:
                return profile != null && profile.getFunctionCodes().contains("D12");
            case VIEW_ACCOUNTS:
                return profile != null && profile.getFunctionCodes().contains("CP0");
            case VIEW_MOVEMENTS:
                // Contract code 5 grants this without the function code.
                return profile != null && (profile.getFunctionCodes().contains("CP6") || contractCode == 5);
            case VIEW_LOAN:
                return profile != null && profile.getFunctionCodes().contains("CP8");
            case DVI:
                return profile != null && profile.getFunctionCodes().contains("EC0") && FeatureChecks.featureFlag129();
            case SPONSORSHIP_GROUP:
                // && binds tighter than ||. So the federation match alone suffices, while contract
                // 3 also needs PAN.
                return profile != null && (profile.getFederation() == BankCode.CREDIT_MUTUEL_NORD_EUROPE
                        || contractCode == 3 && profile.getFunctionCodes().contains("PAN"));
        }
        // Reached only for a constant that has no case above.
        return false;
    }

    /**
     * Always returns an empty string; the check does not affect the result.
     */
    public static String getEmptyString() {
        if (isCyberMutPro()) {
        }
        return "";
    }

    public static Long getFiveCode() {
        return 5L;
    }

    /**
     * Unboxing throws on a null argument. The result is always false. '&' does not short-circuit,
     * so the helper is still queried when enabled is true.
     */
    public static boolean isPfmEnabled(final Boolean enabled) {
        Boolean disabled = Boolean.FALSE;
        return enabled ? disabled & BottomNavigation.helper.isEnabled("PFM_FEATURE_ID") : disabled;
    }

    /**
     * Always false. The helper is queried only when enabled is true, and a null argument throws.
     */
    public static boolean isPostboxEnabled(final Boolean enabled) {
        return enabled.booleanValue() ? false & BottomNavigation.helper.isEnabled("POSTBOX") : false;
    }

    public static boolean hasAppointments() {
        return BottomNavigation.helper.isEnabled("APPOINTMENTS");
    }

    /**
     * Always false. The helper is queried only when isGdor is true, and a null argument throws.
     */
    public static boolean isIrccEnabled(final Boolean isGdor) {
        return isGdor ? false & BottomNavigation.helper.isEnabled("IRCC") : false;
    }

    /**
     * Calls featureFlag137 and ignores its result. Always returns true.
     */
    public static boolean featureFlag1() {
        featureFlag137();
        return true;
    }

    public static boolean isNotInReinforcedLoginProcess() {
        return !isInReinforcedLoginProcess();
    }

    public static boolean isInReinforcedLoginProcess() {
        // The null check guards the unboxing of the Boolean that follows.
        return AppSession.getConfig() != null && AppSession.getConfig().isInReinforcedLoginProcess() != null
                && AppSession.getConfig().isInReinforcedLoginProcess();
    }

    public static boolean isYoungContract() {
        // False when no config is loaded.
        return AppSession.getConfig() != null && AppSession.getConfig().getContractType() == ContractType.YOUNG;
    }

    public static ContractType getContractType() {
        // Falls back to the session default type when no config is loaded.
        return AppSession.getConfig() == null ? AppSession.getDefaultContractType() : AppSession.getConfig().getContractType();
    }

    /**
     * The resources lookup result is discarded; only the fixed return value matters.
     */
    public static boolean featureFlag2() {
        AccountRepository.getContext().getResources();
        return false;
    }

    public static boolean featureFlag3() {
        AccountRepository.getContext().getResources();
        return false;
    }

    public static boolean featureFlag4() {
        AccountRepository.getContext().getResources();
        return true;
    }

    public static boolean featureFlag5() {
        AccountRepository.getContext().getResources();
        return false;
    }

    public static boolean featureFlag6() {
        AccountRepository.getContext().getResources();
        return true;
    }

    public static boolean featureFlag7() {
        AccountRepository.getContext().getResources();
        return true;
    }

    public static boolean isServiceSetupNeeded() {
        // needsSetup always runs first. With isProdEnvironment fixed to true, the result equals
        // needsSetup().
        return new ServiceWorkflows().needsSetup() && FeatureChecks.isProdEnvironment();
    }

    public static boolean featureFlag8() {
        // Follows featureFlag185, currently true.
        return featureFlag185();
    }

    public static boolean featureFlag9() {
        BaseApplication.getContext().getResources();
        return true;
    }

    public static boolean featureFlag10() {
        BaseApplication.getContext().getResources();
        return false;
    }

    public static boolean featureFlag11() {
        BaseApplication.getContext().getResources();
        return false;
    }

    public static boolean shouldRequestNotifications() {
        // Before API 33 notifications need no runtime permission, so nothing is requested there.
        return android.os.Build.VERSION.SDK_INT >= 33 ? areNotificationsDisabled() : false;
    }

    public static boolean areNotificationsDisabled() {
        return !NotificationManagerCompat.from(BaseApplication.getInstance().getApplicationContext()).areNotificationsEnabled();
    }

    public static boolean featureFlag12() {
        BaseApplication.getContext().getResources();
        return false;
    }

    public static boolean hasAffiliateProfile() {
        return BottomNavigation.helper.isEnabled("AFFILIATE_PROFILE");
    }

    public static boolean featureFlag13() {
        AccountRepository.getContext().getResources();
        return true;
    }

    public static boolean hasDclicEvents() {
        return BottomNavigation.helper.isEnabled("DCLIC_EVENTS");
    }

    public static boolean hasCdnUrl() {
        return BottomNavigation.helper.isEnabled("CDN_URL");
    }

    public static boolean hasFaq() {
        return BottomNavigation.helper.isEnabled("FAQ");
    }

    public static boolean featureFlag14() {
        // Calls featureFlag97 and ignores its result. Always returns false.
        featureFlag97();
        return false;
    }

    public static boolean hasAccountsView() {
        // featureFlag123 is false, so this reduces to the VIEW_ACCOUNTS check.
        return FeatureChecks.isFeatureEnabled(FeatureCode.VIEW_ACCOUNTS) || featureFlag123();
    }

    public static boolean featureFlag15() {
        BaseApplication.getContext().getResources();
        return true;
    }

    public static boolean featureFlag16() {
        BaseApplication.getContext().getResources();
        return false;
    }

    public static boolean featureFlag17() {
        // Follows featureFlag31, currently false.
        return FeatureChecks.featureFlag31();
    }

    /**
     * RQT is checked before production. With the current fixed values this returns "PRD", and
     * "TST" is not reached.
     */
    public static String getEnvironment() {
        if (isRqtEnvironment()) {
            return "RQT";
        } else if (isProdEnvironment()) {
            return "PRD";
        } else {
            return "TST";
        }
    }

    public static boolean isSpidProd() {
        // Tests a fixed literal, so the result never varies.
        return "prod".toLowerCase(Locale.ENGLISH).startsWith("spid_");
    }

    public static boolean isWatdowDeactivated() {
        return BottomNavigation.helper.isEnabled("DEACTIVATE_WATDOW");
    }

    public static boolean hasMobilePaci() {
        return BottomNavigation.helper.isEnabled("MOBILE_PACI");
    }

    public static boolean featureFlag18() {
        AccountRepository.getContext().getResources();
        return true;
    }

    public static boolean hasOnboardingComponent() {
        return BottomNavigation.helper.isEnabled("DISPLAY_ONBOARDING_COMPONENT_FEATURE_ID");
    }

    /**
     * A null reader, or a NullPointerException inside getBoolean, yields false.
     */
    public static boolean isThemeFlag50(ThemeAttributeReader reader) {
        try {
            return reader.getBoolean(50);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    public static boolean featureFlag19() {
        // Always false; the session check does not affect the result.
        if (SessionManager.isActive()) {
        }
        return false;
    }

    /**
     * An active session uses isSessionVisible, which is false. Otherwise theme attribute 49
     * decides.
     */
    public static boolean isThemeFlagOrSession(ThemeAttributeReader reader) {
        boolean showSessionDetailsAccess;
        if (SessionManager.isActive()) {
            showSessionDetailsAccess = isSessionVisible();
        } else {
            showSessionDetailsAccess = isThemeFlag49(reader);
        }
        return showSessionDetailsAccess;
    }

    /**
     * featureFlag150 is false, so this is always false. On a NullPointerException it falls back to
     * that flag rather than to false.
     */
    private static boolean isThemeFlag49(ThemeAttributeReader reader) {
        try {
            return reader.getBoolean(49) && featureFlag150();
        } catch (NullPointerException ignored) {
            return featureFlag150();
        }
    }

    public static String getDisplayText() {
        // Joins two resource strings with no separator.
        return ResourceStrings.getString2(2131889302) + ResourceStrings.getString2(2131888739);
    }

    public static boolean isThemeFlag48(ThemeAttributeReader reader) {
        try {
            return reader.getBoolean(48);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    public static boolean featureFlag20() {
        // Refreshes the session as a side effect of every call, then returns false.
        AppSession.refresh();
        return false;
    }

    /**
     * From here on the flags return fixed values with no side effects. Changing one changes every
     * caller at once.
     */
    public static boolean featureFlag21() {
        return false;
    }

    public static boolean featureFlag22() {
        return false;
    }

    public static boolean featureFlag23() {
        return false;
    }

    public static boolean featureFlag24() {
        return true;
    }

    public static boolean featureFlag25() {
        return true;
    }

    public static boolean featureFlag26() {
        return false;
    }

    public static boolean featureFlag27() {
        return true;
    }

    public static boolean featureFlag28() {
        return false;
    }

    public static boolean featureFlag29() {
        return false;
    }

    public static boolean featureFlag30() {
        return true;
    }

    public static boolean featureFlag31() {
        return false;
    }

    public static boolean featureFlag32() {
        return true;
    }

    public static boolean featureFlag33() {
        return false;
    }

    public static boolean featureFlag34() {
        return true;
    }

    public static boolean featureFlag35() {
        return false;
    }

    public static boolean featureFlag36() {
        return false;
    }

    public static boolean featureFlag37() {
        return false;
    }

    public static boolean featureFlag38() {
        return false;
    }

    public static boolean featureFlag39() {
        return false;
    }

    public static boolean featureFlag40() {
        return false;
    }

    public static boolean featureFlag41() {
        return false;
    }

    public static boolean featureFlag42() {
        return false;
    }

    public static boolean featureFlag43() {
        return true;
    }

    public static boolean featureFlag44() {
        return false;
    }

    public static boolean featureFlag45() {
        return false;
    }

    public static boolean featureFlag46() {
        return false;
    }

    public static boolean featureFlag47() {
        return false;
    }

    public static boolean featureFlag48() {
        return true;
    }

    public static boolean featureFlag49() {
        return false;
    }

    public static boolean featureFlag50() {
        return false;
    }

    public static boolean featureFlag51() {
        return false;
    }

    public static boolean featureFlag52() {
        return false;
    }

    public static boolean featureFlag53() {
        return false;
    }

    public static boolean featureFlag54() {
        return false;
    }

    public static boolean featureFlag55() {
        return false;
    }

    public static boolean featureFlag56() {
        return false;
    }

    public static boolean featureFlag57() {
        return false;
    }

    public static boolean featureFlag58() {
        return false;
    }

    public static boolean featureFlag59() {
        return false;
    }

    public static boolean featureFlag60() {
        return false;
    }

    public static boolean featureFlag61() {
        return false;
    }

    public static boolean featureFlag62() {
        return false;
    }

    public static boolean featureFlag63() {
        return false;
    }

    public static boolean featureFlag64() {
        return false;
    }

    public static boolean featureFlag65() {
        return true;
    }

    public static boolean featureFlag66() {
        return false;
    }

    public static boolean featureFlag67() {
        return false;
    }

    public static boolean featureFlag68() {
        return true;
    }

    public static boolean featureFlag69() {
        return false;
    }

    public static boolean featureFlag70() {
        return true;
    }

    public static boolean featureFlag71() {
        return false;
    }

    public static boolean featureFlag72() {
        return false;
    }

    public static boolean featureFlag73() {
        return false;
    }

    public static boolean featureFlag74() {
        return true;
    }

    public static boolean featureFlag75() {
        return true;
    }

    public static boolean featureFlag76() {
        return true;
    }

    public static boolean featureFlag77() {
        return false;
    }

    public static boolean featureFlag78() {
        return false;
    }

    public static boolean featureFlag79() {
        return false;
    }

    public static boolean featureFlag80() {
        return false;
    }

    public static boolean featureFlag81() {
        return true;
    }

    public static boolean featureFlag82() {
        return true;
    }

    public static boolean featureFlag83() {
        return false;
    }

    public static boolean featureFlag84() {
        return true;
    }

    public static boolean featureFlag85() {
        return true;
    }

    public static boolean featureFlag86() {
        return true;
    }

    public static boolean featureFlag87() {
        return false;
    }

    public static boolean featureFlag88() {
        return false;
    }

    public static boolean featureFlag89() {
        return false;
    }

    public static boolean featureFlag90() {
        return false;
    }

    public static boolean featureFlag91() {
        return true;
    }

    public static boolean featureFlag92() {
        return false;
    }

    public static boolean featureFlag93() {
        return false;
    }

    public static boolean featureFlag94() {
        return false;
    }

    public static boolean featureFlag95() {
        return true;
    }

    public static boolean featureFlag96() {
        return false;
    }

    public static boolean featureFlag97() {
        return false;
    }

    public static boolean featureFlag98() {
        return true;
    }

    public static boolean featureFlag99() {
        return false;
    }

    public static boolean featureFlag100() {
        return false;
    }

    public static boolean featureFlag101() {
        return false;
    }

    public static boolean featureFlag102() {
        return false;
    }

    public static boolean featureFlag103() {
        return true;
    }

    public static boolean featureFlag104() {
        return false;
    }

    public static boolean featureFlag105() {
        return true;
    }

    public static boolean featureFlag106() {
        return true;
    }

    public static boolean featureFlag107() {
        return false;
    }

    public static boolean featureFlag108() {
        return false;
    }

    public static boolean featureFlag109() {
        return false;
    }

    public static boolean featureFlag110() {
        return true;
    }

    public static boolean featureFlag111() {
        return true;
    }

    public static boolean featureFlag112() {
        return true;
    }

    public static boolean featureFlag113() {
        return true;
    }

    public static boolean featureFlag114() {
        return true;
    }

    public static boolean featureFlag115() {
        return false;
    }

    public static boolean featureFlag116() {
        return false;
    }

    public static boolean featureFlag117() {
        return true;
    }

    public static boolean featureFlag118() {
        return false;
    }

    public static boolean featureFlag119() {
        return false;
    }

    public static boolean featureFlag120() {
        return false;
    }

    public static boolean featureFlag121() {
        return false;
    }

    public static boolean featureFlag122() {
        return false;
    }

    public static boolean featureFlag123() {
        return false;
    }

    public static boolean featureFlag124() {
        return false;
    }

    public static boolean featureFlag125() {
        return false;
    }

    public static boolean featureFlag126() {
        return false;
    }

    public static boolean featureFlag127() {
        return false;
    }

    public static boolean featureFlag128() {
        return true;
    }

    /**
     * Keeps VIEW_RIB and DVI off in isFeatureEnabled.
     */
    public static boolean featureFlag129() {
        return false;
    }

    public static boolean featureFlag130() {
        return false;
    }

    public static boolean featureFlag131() {
        return false;
    }

    public static boolean featureFlag132() {
        return false;
    }

    public static boolean featureFlag133() {
        return false;
    }

    public static boolean featureFlag134() {
        return false;
    }

    public static boolean featureFlag135() {
        return false;
    }

    public static boolean featureFlag136() {
        return false;
    }

    public static boolean featureFlag137() {
        return true;
    }

    public static boolean featureFlag138() {
        return false;
    }

    public static boolean featureFlag139() {
        return false;
    }

    /**
     * Fixed to true. getEnvironment and isServiceSetupNeeded depend on it.
     */
    public static boolean isProdEnvironment() {
        return true;
    }

    public static boolean featureFlag140() {
        return false;
    }

    public static boolean featureFlag141() {
        return false;
    }

    public static boolean featureFlag142() {
        return false;
    }

    public static boolean featureFlag143() {
        return false;
    }

    public static boolean featureFlag144() {
        return false;
    }

    public static boolean featureFlag145() {
        return false;
    }

    public static boolean featureFlag146() {
        return false;
    }

    public static boolean featureFlag147() {
        return true;
    }

    public static boolean featureFlag148() {
        return false;
    }

    public static boolean featureFlag149() {
        return false;
    }

    public static boolean featureFlag150() {
        return false;
    }

    public static boolean featureFlag151() {
        return false;
    }

    public static boolean featureFlag152() {
        return false;
    }

    public static boolean featureFlag153() {
        return false;
    }

    public static boolean featureFlag154() {
        return false;
    }

    public static boolean featureFlag155() {
        return true;
    }

    /**
     * Keeps the FINANCE case off.
     */
    public static boolean isFinanceEnabled() {
        return false;
    }

    public static boolean featureFlag156() {
        return true;
    }

    public static boolean featureFlag157() {
        return false;
    }

    public static boolean featureFlag158() {
        return false;
    }

    public static boolean featureFlag159() {
        return false;
    }

    public static boolean featureFlag160() {
        return false;
    }

    public static boolean featureFlag161() {
        return false;
    }

    public static boolean featureFlag162() {
        return true;
    }

    public static boolean featureFlag163() {
        return false;
    }

    public static boolean featureFlag164() {
        return true;
    }

    public static boolean featureFlag165() {
        return true;
    }

    public static boolean featureFlag166() {
        return false;
    }

    public static boolean featureFlag167() {
        return false;
    }

    public static boolean featureFlag168() {
        return false;
    }

    public static boolean featureFlag169() {
        return false;
    }

    public static boolean featureFlag170() {
        return true;
    }

    public static boolean featureFlag171() {
        return true;
    }

    public static boolean featureFlag172() {
        return false;
    }

    public static boolean featureFlag173() {
        return false;
    }

    public static boolean featureFlag174() {
        return true;
    }

    public static boolean featureFlag175() {
        return true;
    }

    public static boolean featureFlag176() {
        return true;
    }

    public static boolean featureFlag177() {
        return true;
    }

    public static boolean featureFlag178() {
        return false;
    }

    public static boolean featureFlag179() {
        return true;
    }

    public static boolean featureFlag180() {
        return true;
    }

    public static boolean featureFlag181() {
        return false;
    }

    public static boolean isRqtEnvironment() {
        return false;
    }

    public static int getRetryLimit() {
        return 2;
    }

    public static boolean featureFlag182() {
        return true;
    }

    public static boolean featureFlag183() {
        return true;
    }

    /**
     * Keeps SECURED_MESSAGING off through isPostboxEnabled.
     */
    public static boolean isPostboxAllowed() {
        return false;
    }

    public static boolean featureFlag184() {
        return true;
    }

    public static boolean featureFlag185() {
        return true;
    }

    public static boolean featureFlag186() {
        return false;
    }

    public static boolean featureFlag187() {
        return true;
    }
}

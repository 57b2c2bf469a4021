/*
 * Answers whether app features are on, all through static methods. The answers come from three
 * sources. The first is the session profile from AppSession.getConfig() (function codes, contract
 * type, domains) combined with the static contractCode. The second is lookups of fixed key strings
 * in BottomNavigation.helper. The third is the fixed values returned by the featureFlagN and
 * private isXxx methods. init(Context) must run before isTablet or pageLimit, and helper must be
 * set before any key lookup. An instance serves as an EventDispatcher2.Callback that forwards a
 * LottieComposition to a dispatcher under its key.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

public final class FeatureChecks implements EventDispatcher2.Callback {

    /**
     * Compared with 4 by isCyberMutPro, with 5 by the VIEW_MOVEMENTS case and with 3 by the
     * SPONSORSHIP_GROUP case. Its starting value of -1 matches none of them, so those
     * contract-based branches stay false until it holds one of those codes. getContractCode
     * exposes the same value.
     */
    private static int contractCode = -1;
    /**
     * Set by init(Context) and read by isTablet. Until init runs it is null, and isTablet, and
     * with it pageLimit, throw NullPointerException.
     */
    private static Resources resources;
    private static final long SESSION_TIMEOUT_MINUTES = 5L;

    /**
     * Target of onResult. With the no-argument constructor it stays null, so onResult on such an
     * instance throws NullPointerException.
     */
    private EventDispatcher2 sender;
    private String key;

    public FeatureChecks() {
    }

    /**
     * Binds the callback to one dispatcher and key. Each composition it receives is later
     * dispatched as the pair (key, result).
     */
    public FeatureChecks(final EventDispatcher2 sender, final String key) {
        this.sender = sender;
        this.key = key;
    }

    /**
     * True only when a session profile exists, contractCode is 4 and the profile's domains contain
     * one specific string. getConfig is called twice, so both reads see the session as it stands
     * at that moment.
     */
    public static boolean isCyberMutPro() {
        return AppSession.getConfig() != null && contractCode == 4 && AppSession.getConfig().getDomains().contains("CyberMUT-PRO");
    }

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

    /**
     * Hands the composition to sender together with the stored key. This lets one dispatcher tell
     * apart results from several callbacks that hold different keys.
     */
    @Override
    public void onResult(final LottieComposition result) {
        sender.dispatch(key, result);
    }

    /**
     * Must run before isTablet or pageLimit, since it stores the Resources they read. It also sets
     * the AppSettings for this context to Boolean.FALSE on every call, so calling it again sets
     * that back to FALSE.
     */
    public static void init(final Context context) {
        resources = context.getResources();
        AppSettings.getInstance(context).setEnabled(Boolean.FALSE);
    }

    public static int getContractCode() {
        return contractCode;
    }

    /**
     * Maps one FeatureCode to an answer built from the profile's function codes, contractCode and
     * fixed flags. A null featureCode throws NullPointerException at the switch. A null profile
     * makes every profile-based case false. The brokerage overview, search, help and follow cases
     * and FINANCE ignore the profile and answer from their fixed methods.
     */
    public static boolean isFeatureEnabled(final FeatureCode featureCode) {
        UserProfile profile = AppSession.getConfig();

        // Each constant has its own case that returns directly, so no case falls through to
        // another.
        switch (featureCode) {
            case VIEW_RIB:
                // Needs the CP5 code and featureFlag129. Since featureFlag129 returns false, this
                // case gives false even when CP5 is present.
                return profile != null && profile.getFunctionCodes().contains("CP5") && FeatureChecks.featureFlag129();
            case SECURED_MESSAGING:
                // isPostboxAllowed returns false, so isPostboxEnabled receives false and takes its
                // false branch. This case is therefore false for any profile.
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
                // Any one of the six BO codes satisfies the profile part, but the whole expression
                // also needs isBrokerageCreateEnabled. For example, codes containing BO2 give true
                // && false, which is false.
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
                // The parentheses make contractCode 5 an alternative to the CP6 code, but only
                // once a profile exists. A profile without CP6 and with contractCode 5 gives true.
                // A null profile gives false whatever contractCode holds.
                return profile != null && (profile.getFunctionCodes().contains("CP6") || contractCode == 5);
            case VIEW_LOAN:
                return profile != null && profile.getFunctionCodes().contains("CP8");
            case DVI:
                // Same gate as VIEW_RIB: the EC0 code plus featureFlag129, which returns false.
                return profile != null && profile.getFunctionCodes().contains("EC0") && FeatureChecks.featureFlag129();
            case SPONSORSHIP_GROUP:
                // Java binds && tighter than ||, so this reads as a federation match OR
                // (contractCode 3 AND the PAN code). A profile with the matching BankCode passes
                // even without PAN or contractCode 3.
                return profile != null && (profile.getFederation() == BankCode.CREDIT_MUTUEL_NORD_EUROPE
                        || contractCode == 3 && profile.getFunctionCodes().contains("PAN"));
        }
        // Reached only by a constant that has no case above. Java needs this return because the
        // switch has no default and an enum switch statement is not treated as exhaustive.
        return false;
    }

    public static String getEmptyString() {
        if (isCyberMutPro()) {
        }
        return "";
    }

    public static Long getFiveCode() {
        return 5L;
    }

    /**
     * The conditional unboxes enabled, so a null Boolean throws NullPointerException.
     */
    public static boolean isPfmEnabled(final Boolean enabled) {
        Boolean disabled = Boolean.FALSE;
        return enabled ? disabled & BottomNavigation.helper.isEnabled("PFM_FEATURE_ID") : disabled;
    }

    /**
     * booleanValue() throws NullPointerException on a null argument.
     */
    public static boolean isPostboxEnabled(final Boolean enabled) {
        return enabled.booleanValue() ? false & BottomNavigation.helper.isEnabled("POSTBOX") : false;
    }

    /**
     * Like many methods below, this reads one fixed key from BottomNavigation.helper and throws
     * NullPointerException while helper is null.
     */
    public static boolean hasAppointments() {
        return BottomNavigation.helper.isEnabled("APPOINTMENTS");
    }

    /**
     * The conditional unboxes isGdor, so a null Boolean throws NullPointerException.
     */
    public static boolean isIrccEnabled(final Boolean isGdor) {
        return isGdor ? false & BottomNavigation.helper.isEnabled("IRCC") : false;
    }

    public static boolean featureFlag1() {
        featureFlag137();
        return true;
    }

    /**
     * Exact negation of isInReinforcedLoginProcess, so it is true when no session profile exists.
     */
    public static boolean isNotInReinforcedLoginProcess() {
        return !isInReinforcedLoginProcess();
    }

    /**
     * Reads the profile value as a nullable Boolean. The null test comes before the final
     * unboxing, so a profile that has no value gives false instead of throwing.
     */
    public static boolean isInReinforcedLoginProcess() {
        return AppSession.getConfig() != null && AppSession.getConfig().isInReinforcedLoginProcess() != null
                && AppSession.getConfig().isInReinforcedLoginProcess();
    }

    /**
     * False with no session profile. Otherwise the contract type is compared by identity with
     * ContractType.YOUNG.
     */
    public static boolean isYoungContract() {
        return AppSession.getConfig() != null && AppSession.getConfig().getContractType() == ContractType.YOUNG;
    }

    /**
     * With no session profile, AppSession.getDefaultContractType supplies the value, so callers
     * still get a contract type.
     */
    public static ContractType getContractType() {
        return AppSession.getConfig() == null ? AppSession.getDefaultContractType() : AppSession.getConfig().getContractType();
    }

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

    /**
     * Builds a new ServiceWorkflows on each call. Because && short-circuits, isProdEnvironment is
     * consulted only when needsSetup returns true.
     */
    public static boolean isServiceSetupNeeded() {
        return new ServiceWorkflows().needsSetup() && FeatureChecks.isProdEnvironment();
    }

    /**
     * Mirrors featureFlag185, which returns true, so changing that method changes both.
     */
    public static boolean featureFlag8() {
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

    /**
     * Below API level 33 it returns false without asking, since notifications there need no
     * runtime permission. From 33 on, it reports whether the app's notifications are turned off.
     */
    public static boolean shouldRequestNotifications() {
        return android.os.Build.VERSION.SDK_INT >= 33 ? areNotificationsDisabled() : false;
    }

    /**
     * Asks NotificationManagerCompat through the application context, so the answer covers the
     * whole app rather than one channel.
     */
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
        featureFlag97();
        return false;
    }

    /**
     * Because featureFlag123 returns false, the VIEW_ACCOUNTS case of isFeatureEnabled decides
     * alone. With no profile the result is false.
     */
    public static boolean hasAccountsView() {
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

    /**
     * Mirrors featureFlag31, which returns false.
     */
    public static boolean featureFlag17() {
        return FeatureChecks.featureFlag31();
    }

    /**
     * RQT is tested before PRD, so it would win if both held. With isRqtEnvironment false and
     * isProdEnvironment true this returns "PRD". "TST" is reached only when neither holds.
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
        return "prod".toLowerCase(Locale.ENGLISH).startsWith("spid_");
    }

    /**
     * The answer is the lookup as is, so an enabled DEACTIVATE_WATDOW key means deactivated.
     */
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
     * A null reader makes getBoolean throw NullPointerException, which is caught and read as
     * false. Other exceptions pass through.
     */
    public static boolean isThemeFlag50(ThemeAttributeReader reader) {
        try {
            return reader.getBoolean(50);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    public static boolean featureFlag19() {
        if (SessionManager.isActive()) {
        }
        return false;
    }

    /**
     * Picks its source by session state. With an active SessionManager session it uses
     * isSessionVisible, which returns false. Without one it uses the theme value at index 49
     * combined with featureFlag150.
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

    private static boolean isThemeFlag49(ThemeAttributeReader reader) {
        try {
            // Short-circuit && reads featureFlag150 only when the theme value is true, and both
            // must hold.
            return reader.getBoolean(49) && featureFlag150();
        } catch (NullPointerException ignored) {
            // With no reader the theme part is skipped, and featureFlag150 alone decides.
            return featureFlag150();
        }
    }

    /**
     * Joins two string resources looked up by numeric id, with no separator. The order of the two
     * ids fixes the order of the text.
     */
    public static String getDisplayText() {
        return ResourceStrings.getString2(2131889302) + ResourceStrings.getString2(2131888739);
    }

    /**
     * Same null handling as isThemeFlag50, for index 48.
     */
    public static boolean isThemeFlag48(ThemeAttributeReader reader) {
        try {
            return reader.getBoolean(48);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    /**
     * Calling this refreshes the session through AppSession as a side effect before returning
     * false. It is not a pure query like the neighbouring flags.
     */
    public static boolean featureFlag20() {
        AppSession.refreshSession();
        return false;
    }

    /**
     * From here the featureFlagN methods take no input and return a fixed value. Changing one
     * changes every caller that branches on it. The ones read inside this class are marked where
     * they are defined.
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

    /**
     * Also answers featureFlag17.
     */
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

    /**
     * Second operand of hasAccountsView. Being false, it leaves that method to the VIEW_ACCOUNTS
     * case alone.
     */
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
     * Gates the VIEW_RIB and DVI cases of isFeatureEnabled. Being false, it turns both off for
     * every profile.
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
     * Read by getEnvironment and isServiceSetupNeeded. Returning true makes getEnvironment give
     * "PRD" while isRqtEnvironment is false, and lets isServiceSetupNeeded follow needsSetup.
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

    /**
     * Read by isThemeFlag49 on both its normal and null-reader paths. While false,
     * isThemeFlagOrSession is false whenever no session is active.
     */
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
     * Sole source of the FINANCE case in isFeatureEnabled, which therefore ignores the profile for
     * it.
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

    /**
     * Tested first by getEnvironment and returned as is by isQaBuild.
     */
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
     * Passed into isPostboxEnabled by the SECURED_MESSAGING case. False here makes that case
     * false.
     */
    public static boolean isPostboxAllowed() {
        return false;
    }

    public static boolean featureFlag184() {
        return true;
    }

    /**
     * Also answers featureFlag8.
     */
    public static boolean featureFlag185() {
        return true;
    }

    public static boolean featureFlag186() {
        return false;
    }

    public static boolean featureFlag187() {
        return true;
    }

    /**
     * True once certificate pins from an earlier start are stored.
     */
    public static boolean arePinsCached() {
        return new PinSource().hasStoredPins();
    }

    /**
     * Passes one fixed key to BottomNavigation.helper.isEnabled, as do most methods below.
     * isLocaleOverrideEnabled is the one lookup in this class that tests helper for null first.
     */
    public static boolean canLoadDocuments() {
        return BottomNavigation.helper.isEnabled("LOAD_DOCUMENTS");
    }

    public static boolean canUpdateFromMobile() {
        return BottomNavigation.helper.isEnabled("UPDATE_FROM_MOBILE");
    }

    /**
     * Idle minutes before the session is closed.
     */
    public static long getSessionTimeoutMinutes() {
        return SESSION_TIMEOUT_MINUTES;
    }

    public static boolean hasAccountSection() {
        return BottomNavigation.helper.isEnabled("ACCOUNT_SECTION");
    }

    public static boolean hasActionLinks() {
        return BottomNavigation.helper.isEnabled("ACTION_LINKS");
    }

    public static boolean hasAnalyticsIntent() {
        return BottomNavigation.helper.isEnabled("ANALYTICS_INTENT");
    }

    public static boolean hasCaptchaConsent() {
        return BottomNavigation.helper.isEnabled("CAPTCHA_CONSENT");
    }

    public static boolean hasContactSection() {
        return BottomNavigation.helper.isEnabled("CONTACT_SECTION");
    }

    public static boolean hasDclicDefaultTrue() {
        return BottomNavigation.helper.isEnabled("DCLIC_DEFAULT_TRUE");
    }

    public static boolean hasDocumentsMenu() {
        return BottomNavigation.helper.isEnabled("DOCUMENTS_MENU");
    }

    public static boolean hasDocumentsSection() {
        return BottomNavigation.helper.isEnabled("DOCUMENTS_SECTION");
    }

    public static boolean hasEDocuments() {
        return BottomNavigation.helper.isEnabled("EDOCUMENTS");
    }

    public static boolean hasErrorReporting() {
        return BottomNavigation.helper.isEnabled("ERROR_REPORTING");
    }

    public static boolean hasHelpLinks() {
        return BottomNavigation.helper.isEnabled("HELP_LINKS");
    }

    public static boolean hasInvestorSpace() {
        return BottomNavigation.helper.isEnabled("INVESTOR_SPACE");
    }

    public static boolean hasLanguageSetting() {
        return BottomNavigation.helper.isEnabled("LANGUAGE_SETTING");
    }

    public static boolean hasLoanSection() {
        return BottomNavigation.helper.isEnabled("LOAN_SECTION");
    }

    public static boolean hasMapFilters() {
        return BottomNavigation.helper.isEnabled("MAP_FILTERS");
    }

    public static boolean hasNativePasswordChange() {
        return BottomNavigation.helper.isEnabled("NATIVE_PASSWORD_CHANGE");
    }

    public static boolean hasNotifications() {
        return BottomNavigation.helper.isEnabled("NOTIFICATIONS");
    }

    public static boolean hasOpeningHoursFilter() {
        return BottomNavigation.helper.isEnabled("OPENING_HOURS_FILTER");
    }

    public static boolean hasOppositionPage() {
        return BottomNavigation.helper.isEnabled("OPPOSITION_PAGE");
    }

    public static boolean hasOtherApplicationsPage() {
        return BottomNavigation.helper.isEnabled("OTHER_APPLICATIONS_PAGE");
    }

    public static boolean hasPersonalSection() {
        return BottomNavigation.helper.isEnabled("PERSONAL_SECTION");
    }

    public static boolean hasPhoneNumbersPage() {
        return BottomNavigation.helper.isEnabled("PHONE_NUMBERS_PAGE");
    }

    public static boolean hasPrivacyFallback() {
        return BottomNavigation.helper.isEnabled("PRIVACY_FALLBACK");
    }

    public static boolean hasPrivacyFirst() {
        return BottomNavigation.helper.isEnabled("PRIVACY_FIRST");
    }

    public static boolean hasSatelliteView() {
        return BottomNavigation.helper.isEnabled("SATELLITE_VIEW");
    }

    public static boolean hasSaturdayFilter() {
        return BottomNavigation.helper.isEnabled("SATURDAY_FILTER");
    }

    public static boolean hasStoredLanguage() {
        return BottomNavigation.helper.isEnabled("STORED_LANGUAGE");
    }

    public static boolean hasToggleSetting() {
        return BottomNavigation.helper.isEnabled("TOGGLE_SETTING");
    }

    public static boolean hasWebPasswordChange() {
        return BottomNavigation.helper.isEnabled("WEB_PASSWORD_CHANGE");
    }

    public static boolean isAccountWidgetEnabled() {
        return BottomNavigation.helper.isEnabled("ACCOUNT_WIDGET");
    }

    public static boolean isAcmEnabled() {
        return BottomNavigation.helper.isEnabled("ACM");
    }

    public static boolean isAdobePushEnabled() {
        return BottomNavigation.helper.isEnabled("ADOBE_PUSH");
    }

    public static boolean isAdvisorCardEnabled() {
        return BottomNavigation.helper.isEnabled("ADVISOR_CARD");
    }

    public static boolean isAltBrand() {
        return BottomNavigation.helper.isEnabled("ALT_BRAND");
    }

    public static boolean isAnalyticsConsentRequired() {
        return BottomNavigation.helper.isEnabled("ANALYTICS_CONSENT_REQUIRED");
    }

    public static boolean isAnalyticsEnabled() {
        return BottomNavigation.helper.isEnabled("ANALYTICS");
    }

    public static boolean isAnimatableHolderEnabled() {
        return BottomNavigation.helper.isEnabled("ANIMATABLE_HOLDER");
    }

    public static boolean isBankTellerEnabled() {
        return BottomNavigation.helper.isEnabled("BANK_TELLER");
    }

    public static boolean isBlocked() {
        return BottomNavigation.helper.isEnabled("BLOCKED");
    }

    public static boolean isBrokerageEnabled() {
        return BottomNavigation.helper.isEnabled("BROKERAGE");
    }

    public static boolean isCardsEnabled() {
        return BottomNavigation.helper.isEnabled("CARDS");
    }

    public static boolean isCinEnabled() {
        return BottomNavigation.helper.isEnabled("CIN");
    }

    public static boolean isComEnabled() {
        return BottomNavigation.helper.isEnabled("COM");
    }

    public static boolean isCompactLayout() {
        return BottomNavigation.helper.isEnabled("COMPACT_LAYOUT");
    }

    public static boolean isConsentDurationInMinutes() {
        return BottomNavigation.helper.isEnabled("CONSENT_DURATION_IN_MINUTES");
    }

    public static boolean isCookieConsentEnabled() {
        return BottomNavigation.helper.isEnabled("COOKIE_CONSENT");
    }

    public static boolean isCookieConsentRequired() {
        return BottomNavigation.helper.isEnabled("COOKIE_CONSENT_REQUIRED");
    }

    public static boolean isCreditEnabled() {
        return BottomNavigation.helper.isEnabled("CREDIT");
    }

    public static boolean isAccountsEnabled() {
        return BottomNavigation.helper.isEnabled("ACCOUNTS");
    }

    public static boolean isChatEnabled() {
        return BottomNavigation.helper.isEnabled("CHAT");
    }

    public static boolean isOperationsNotificationEnabled() {
        return BottomNavigation.helper.isEnabled("OPERATIONS_NOTIFICATION");
    }

    public static boolean isEtalisNotificationEnabled() {
        return BottomNavigation.helper.isEnabled("ETALIS_NOTIFICATION");
    }

    public static boolean isActionDialogEnabled() {
        return BottomNavigation.helper.isEnabled("ACTION_DIALOG");
    }

    public static boolean isOutageEnabled() {
        return BottomNavigation.helper.isEnabled("OUTAGE");
    }

    public static boolean isLatePaymentAvailable() {
        return BottomNavigation.helper.isEnabled("LATE_PAYMENT");
    }

    public static boolean isLatePaymentNotificationEnabled() {
        return BottomNavigation.helper.isEnabled("LATE_PAYMENT_NOTIFICATION");
    }

    public static boolean isCustomHeadersEnabled() {
        return BottomNavigation.helper.isEnabled("CUSTOM_HEADERS");
    }

    public static boolean isCustomTabsEnabled() {
        return BottomNavigation.helper.isEnabled("CUSTOM_TABS");
    }

    public static boolean isDclicEnabled() {
        return BottomNavigation.helper.isEnabled("DCLIC");
    }

    public static boolean isDebugBuild() {
        // Tests the FLAG_DEBUGGABLE bit of the installed package's ApplicationInfo. The answer
        // comes from how the package was built, not from any server key.
        return (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDeepLinkEnabled() {
        return BottomNavigation.helper.isEnabled("DEEP_LINK");
    }

    public static boolean isDefaultEnabled() {
        return BottomNavigation.helper.isEnabled("DEFAULT");
    }

    public static boolean isDefaultFragmentEnabled() {
        return BottomNavigation.helper.isEnabled("DEFAULT_FRAGMENT");
    }

    public static boolean isDisabled() {
        return BottomNavigation.helper.isEnabled("DISABLED");
    }

    public static boolean isDisconnectVisible() {
        return BottomNavigation.helper.isEnabled("DISCONNECT_VISIBLE");
    }

    public static boolean isDocumentCardEnabled() {
        return BottomNavigation.helper.isEnabled("DOCUMENT_CARD");
    }

    public static boolean isDocumentsEnabled() {
        return BottomNavigation.helper.isEnabled("DOCUMENTS");
    }

    public static boolean isDownloadEnabled() {
        return BottomNavigation.helper.isEnabled("DOWNLOAD");
    }

    /**
     * False when enabled is false; otherwise reads the IS_ENABLED flag.
     */
    public static boolean isEnabled(final boolean enabled) {
        // The key read is WITH_APIC. && short-circuits, so a false argument answers false without
        // touching BottomNavigation.helper, even while it is null.
        return enabled && BottomNavigation.helper.isEnabled("WITH_APIC");
    }

    public static boolean isEnrolmentSupported() {
        return BottomNavigation.helper.isEnabled("ENROLMENT_SUPPORTED");
    }

    public static boolean isErrorRewriteEnabled() {
        return BottomNavigation.helper.isEnabled("ERROR_REWRITE");
    }

    public static boolean isErrorScreenEnabled() {
        return BottomNavigation.helper.isEnabled("ERROR_SCREEN");
    }

    public static boolean isFeatureAvailable() {
        return BottomNavigation.helper.isEnabled("FEATURE_AVAILABLE");
    }

    public static boolean isFeedNavigationEnabled() {
        return BottomNavigation.helper.isEnabled("FEED_NAVIGATION");
    }

    public static boolean isHelpButtonEnabled() {
        return BottomNavigation.helper.isEnabled("HELP_BUTTON");
    }

    public static boolean isHomeCardsEnabled() {
        return BottomNavigation.helper.isEnabled("HOME_CARDS");
    }

    public static boolean isHomeWidgetsEnabled() {
        return BottomNavigation.helper.isEnabled("HOME_WIDGETS");
    }

    public static boolean isHubTransferEnabled() {
        return BottomNavigation.helper.isEnabled("HUB_TRANSFER");
    }

    public static boolean isHumanChatEnabled() {
        return BottomNavigation.helper.isEnabled("HUMAN_CHAT");
    }

    public static boolean isIdentButtonsEnabled() {
        return BottomNavigation.helper.isEnabled("IDENT_BUTTONS");
    }

    /**
     * Reads a server key, while isInReinforcedLoginProcess reads the session profile, so the two
     * can disagree.
     */
    public static boolean isInReinforcedLoginProcess2() {
        return BottomNavigation.helper.isEnabled("IN_REINFORCED_LOGIN_PROCESS2");
    }

    public static boolean isInsuranceEnabled() {
        return BottomNavigation.helper.isEnabled("INSURANCE");
    }

    public static boolean isIrccHumanChatEnabled() {
        return BottomNavigation.helper.isEnabled("IRCC_HUMAN_CHAT");
    }

    public static boolean isLanguageSelectable() {
        return BottomNavigation.helper.isEnabled("LANGUAGE_SELECTABLE");
    }

    public static boolean isLanguageSelectionEnabled() {
        return BottomNavigation.helper.isEnabled("LANGUAGE_SELECTION");
    }

    public static boolean isLegacyLoginEnabled() {
        return BottomNavigation.helper.isEnabled("LEGACY_LOGIN");
    }

    public static boolean isLegacyMode() {
        return BottomNavigation.helper.isEnabled("LEGACY_MODE");
    }

    /**
     * Null while the server's feature list is not loaded.
     */
    public static Boolean isLocaleOverrideEnabled() {
        // The boxed return type carries null as a third state. Unboxing the result without a null
        // check throws NullPointerException while helper is null.
        return BottomNavigation.helper == null ? null : BottomNavigation.helper.isEnabled("LOCALE_OVERRIDE");
    }

    public static boolean isLocalizedSplashEnabled() {
        return BottomNavigation.helper.isEnabled("LOCALIZED_SPLASH");
    }

    public static boolean isLocatorEnabled() {
        return BottomNavigation.helper.isEnabled("LOCATOR");
    }

    public static boolean isLoggingEnabled() {
        return BottomNavigation.helper.isEnabled("LOGGING");
    }

    public static boolean isLoginProcessActive() {
        return BottomNavigation.helper.isEnabled("LOGIN_PROCESS_ACTIVE");
    }

    public static boolean isLyfPayEnabled() {
        return BottomNavigation.helper.isEnabled("LYF_PAY");
    }

    public static boolean isMailSubjectEnabled() {
        return BottomNavigation.helper.isEnabled("MAIL_SUBJECT");
    }

    public static boolean isMaterial3() {
        return BottomNavigation.helper.isEnabled("MATERIAL3");
    }

    /**
     * False when allowed is false; otherwise reads the MOBILE_LOGIN_ALLOWED flag.
     */
    public static boolean isMobileLoginAllowed(final boolean allowed) {
        // A false argument returns false without any lookup.
        return allowed && BottomNavigation.helper.isEnabled("MOBILE_LOGIN_ALLOWED");
    }

    public static boolean isMobileSecurityPushEnabled() {
        return BottomNavigation.helper.isEnabled("MOBILE_SECURITY_PUSH");
    }

    public static boolean isNameFormattingEnabled() {
        return BottomNavigation.helper.isEnabled("NAME_FORMATTING");
    }

    public static boolean isNewConsentEnabled() {
        return BottomNavigation.helper.isEnabled("NEW_CONSENT");
    }

    public static boolean isNewTheme() {
        return BottomNavigation.helper.isEnabled("NEW_THEME");
    }

    public static boolean isNomoPushEnabled() {
        return BottomNavigation.helper.isEnabled("NOMO_PUSH");
    }

    public static boolean isNumericPasswordEnabled() {
        return BottomNavigation.helper.isEnabled("NUMERIC_PASSWORD");
    }

    public static boolean isOnboardingAllowed() {
        return BottomNavigation.helper.isEnabled("ONBOARDING_ALLOWED");
    }

    /**
     * False when enabled is false; otherwise reads the OPTIONAL_FEATURE flag.
     */
    public static boolean isOptionalFeatureEnabled(final boolean enabled) {
        // Same short-circuit: helper is read only when enabled is true.
        return enabled && BottomNavigation.helper.isEnabled("OPTIONAL_FEATURE");
    }

    public static boolean isPaperEnrollment() {
        return BottomNavigation.helper.isEnabled("PAPER_ENROLLMENT");
    }

    public static boolean isPhoneLayout() {
        return BottomNavigation.helper.isEnabled("PHONE_LAYOUT");
    }

    public static boolean isPhoneUpdateAllowed() {
        return BottomNavigation.helper.isEnabled("PHONE_UPDATE_ALLOWED");
    }

    public static boolean isPhoneUpdateEnabled() {
        return BottomNavigation.helper.isEnabled("PHONE_UPDATE");
    }

    public static boolean isPianoEnabled() {
        return BottomNavigation.helper.isEnabled("PIANO");
    }

    public static boolean isPilotMode() {
        return BottomNavigation.helper.isEnabled("PILOT_MODE");
    }

    /**
     * False when preAuth is false; otherwise reads the PRE_AUTH flag.
     */
    public static boolean isPreAuth(final boolean preAuth) {
        // Same short-circuit: helper is read only when preAuth is true.
        return preAuth && BottomNavigation.helper.isEnabled("PRE_AUTH");
    }

    public static boolean isPrimaryFeatureEnabled() {
        return BottomNavigation.helper.isEnabled("PRIMARY_FEATURE");
    }

    public static boolean isPushEnrolmentEnabled() {
        return BottomNavigation.helper.isEnabled("PUSH_ENROLMENT");
    }

    /**
     * Same answer as isRqtEnvironment.
     */
    public static boolean isQaBuild() {
        return isRqtEnvironment();
    }

    public static boolean isReinforcedLoginAvailable() {
        return BottomNavigation.helper.isEnabled("REINFORCED_LOGIN_AVAILABLE");
    }

    public static boolean isReinforcedLoginBlocked() {
        return BottomNavigation.helper.isEnabled("REINFORCED_LOGIN_BLOCKED");
    }

    public static boolean isRelativeBrowserUrlEnabled() {
        return BottomNavigation.helper.isEnabled("RELATIVE_BROWSER_URL");
    }

    public static boolean isRemoteLogoutEnabled() {
        return BottomNavigation.helper.isEnabled("REMOTE_LOGOUT");
    }

    public static boolean isRestricted() {
        return BottomNavigation.helper.isEnabled("RESTRICTED");
    }

    public static boolean isReviewEnabled() {
        return BottomNavigation.helper.isEnabled("REVIEW");
    }

    public static boolean isReviewFlowEnabled() {
        return BottomNavigation.helper.isEnabled("REVIEW_FLOW");
    }

    public static boolean isSecurityCheckEnabled() {
        return BottomNavigation.helper.isEnabled("SECURITY_CHECK");
    }

    public static boolean isServicesCardEnabled() {
        return BottomNavigation.helper.isEnabled("SERVICES_CARD");
    }

    public static boolean isSplashFeatureEnabled() {
        return BottomNavigation.helper.isEnabled("SPLASH_FEATURE");
    }

    public static boolean isSupported() {
        return BottomNavigation.helper.isEnabled("SUPPORTED");
    }

    public static boolean isSurveyEnabled() {
        return BottomNavigation.helper.isEnabled("SURVEY");
    }

    public static boolean isSyncEnabled() {
        return BottomNavigation.helper.isEnabled("SYNC");
    }

    public static boolean isTablet() {
        // Uses the smallest width in dp, which does not change with rotation. A phone whose
        // smallest width is 411dp gets false, and pageLimit returns 1.
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabsEnabled() {
        return BottomNavigation.helper.isEnabled("TABS");
    }

    public static boolean isTmxEnabled() {
        return BottomNavigation.helper.isEnabled("TMX");
    }

    public static boolean isToolbarVisible() {
        return BottomNavigation.helper.isEnabled("TOOLBAR_VISIBLE");
    }

    /**
     * The answer is the lookup as is, so an enabled key means confirmation is switched off.
     */
    public static boolean isTransactionConfirmationDisabled() {
        return BottomNavigation.helper.isEnabled("TRANSACTION_CONFIRMATION_DISABLED");
    }

    public static boolean isWebCallbackCacheEnabled() {
        return BottomNavigation.helper.isEnabled("WEB_CALLBACK_CACHE");
    }

    public static boolean isWebCallbackEnabled() {
        return BottomNavigation.helper.isEnabled("WEB_CALLBACK");
    }

    public static boolean isWebsiteSecurityPushEnabled() {
        return BottomNavigation.helper.isEnabled("WEBSITE_SECURITY_PUSH");
    }

    public static boolean isWelcomeFirst() {
        return BottomNavigation.helper.isEnabled("WELCOME_FIRST");
    }

    public static boolean isWelcomeScreenEnabled() {
        return BottomNavigation.helper.isEnabled("WELCOME_SCREEN");
    }

    /**
     * Pages kept alive on each side of the visible one: two on tablets, one on phones.
     */
    public static int pageLimit() {
        return isTablet() ? 2 : 1;
    }

    /**
     * Path of the phone-numbers page from the server's feature list, or null when it gives none.
     */
    public static String phoneNumbersPath() {
        // A missing entry and an entry without a link both give null, so callers must handle null
        // before using the path.
        MenuItem2 entry = BottomNavigation.helper.findEntry("PHONE_NUMBERS");
        return entry == null || entry.getLink() == null ? null : entry.getLink().getUrl();
    }

    public static boolean showsMenuHeaders() {
        return BottomNavigation.helper.isEnabled("MENU_HEADERS");
    }

    /**
     * Package of the store that opens the app's listing; null lets the system choose when an
     * alternative store is used.
     */
    public static String storeVariant() {
        return usesAlternativeStore() ? null : "com.android.vending";
    }

    public static boolean useCreditBrowser() {
        return BottomNavigation.helper.isEnabled("CREDIT_BROWSER");
    }

    public static boolean usesAlternativeStore() {
        return BottomNavigation.helper.isEnabled("ALTERNATIVE_STORE");
    }

    public static boolean usesContractLanguage() {
        return BottomNavigation.helper.isEnabled("CONTRACT_LANGUAGE");
    }
}

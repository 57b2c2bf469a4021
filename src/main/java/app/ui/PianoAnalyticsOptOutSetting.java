/*
 * Opt-out counterpart of the opt-in switch that uses the same preference key. It reports open only
 * while ConsentRegistry holds OPTOUT. Checking it sets the tracker to OPTOUT and unchecking sets
 * EXEMPT, not OPTIN, and super.setChecked is not called.
 */
package app.ui;

public final class PianoAnalyticsOptOutSetting extends TogglePreference implements Switchable {
    public PianoAnalyticsOptOutSetting() {
        super(ResourceStrings.getString2(2131889073), ResourceStrings.getString2(2131889073), null, null, null, "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY", FeatureChecks.isDefaultEnabled());
    }

    @Override
    public boolean isOpen() {
        return ConsentRegistry.Companion.getConsent() == ConsentState.TrackerConfig.OPTOUT;
    }

    @Override
    public void setChecked(boolean isChecked) {
        AnalyticsTracker.setConfiguration(isChecked ? ConsentState.TrackerConfig.OPTOUT : ConsentState.TrackerConfig.EXEMPT);
    }
}

/*
 * Opt-in switch for the analytics tracker that shares its preference key with the opt-out switch.
 * Its open state is read from ConsentRegistry and is true only while consent is OPTIN. Checking it
 * sets the tracker to OPTIN and unchecking sets EXEMPT. This override does not call
 * super.setChecked.
 */
package app.ui;

public final class PianoAnalyticsOptInSetting extends TogglePreference implements Switchable {
    public PianoAnalyticsOptInSetting() {
        super(ResourceStrings.getString2(2131889063), ResourceStrings.getString2(2131889061), ResourceStrings.getString2(2131889062), ResourceStrings.getString2(2131889060), null, "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY", FeatureChecks.isDefaultEnabled());
    }

    @Override
    public boolean isOpen() {
        return ConsentRegistry.Companion.getConsent() == ConsentState.TrackerConfig.OPTIN;
    }
    @Override
    public void setChecked(boolean isChecked) {
        AnalyticsTracker.setConfiguration(isChecked ? ConsentState.TrackerConfig.OPTIN : ConsentState.TrackerConfig.EXEMPT);
    }
}

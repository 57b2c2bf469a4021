/*
 * Toggle setting whose title comes from a string resource and whose description is a formatted
 * resource with the app name inserted for app_name_with_prefix. Its default comes from
 * FeatureChecks. Each change is reported to AnalyticsTracker, and switching it off also resets the
 * stored consent through ConsentRegistry.
 */
package app.ui;

public final class ErrorReportingSetting extends BaseToggle implements Switchable {
    public ErrorReportingSetting() {
        super(ResourceStrings.getString2(2131889071), StringFormatter.forRes(2131889070).with("app_name_with_prefix", (CharSequence) ResourceStrings.getString2(2131887258)).build().toString(), null, SettingsStreams.Companion.getIS_DCLIC_ENABLED_PREF_KEY(), FeatureChecks.isDefaultEnabled());
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        AnalyticsTracker.INSTANCE.reportOptIn(isChecked);
        if (!isChecked) {
            ConsentRegistry.Companion.resetConsent();
        }
    }
}
